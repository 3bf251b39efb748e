package com.bririza.miaomiaovr.search.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.android.base.frame.title.ETitleType
import com.android.base.tools.DisplayUtils
import com.android.base.tools.StatusBarUtils
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.common.activity.MVPActivity
import com.bririza.miaomiaovr.search.entity.SearchTabEntity
import com.bririza.miaomiaovr.search.fragment.SearchUserFragment
import com.bririza.miaomiaovr.search.fragment.SearchVideoGridFragment
import com.bririza.miaomiaovr.search.presenter.PSearch

/**
 * Search for users and works: a keyword box over two tabs (用户 / 作品). A search hands the
 * keyword to every page; a page loads only while it is the one shown, so a page shown later
 * searches the keyword when its tab is selected.
 */
class SearchActivity : MVPActivity<PSearch>() {

    // Pages in tab order: 0 users, 1 works.
    private val pages = ArrayList<Fragment>()

    override fun showToolBarType(): ETitleType = ETitleType.OVERLAP_TITLE

    override fun getLayoutId(): Int = R.layout.activity_search

    override fun initData(savedInstanceState: Bundle?) {
        // The title bar overlaps the status bar, so it is pushed down by its height.
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(this, 48f))
        params.topMargin = StatusBarUtils.getStatusBarHeight(this)
        findViewById<View>(R.id.layoutTitleBar).layoutParams = params

        pages.add(SearchUserFragment())
        pages.add(SearchVideoGridFragment())
        val tabLayout = findViewById<CommonTabLayout>(R.id.tabLayout)
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        tabLayout.setTabData(arrayListOf<CustomTabEntity>(SearchTabEntity("用户"), SearchTabEntity("作品")))
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount(): Int = pages.size
            override fun getItem(position: Int): Fragment = pages[position]
        }
        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                viewPager.currentItem = position
            }

            override fun onTabReselect(position: Int) {}
        })
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                tabLayout.currentTab = position
                searchPage(position)
            }
        })

        val etSearch = findViewById<EditText>(R.id.etSearch)
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) search()
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
        findViewById<View>(R.id.tvSearch).setOnClickListener { search() }
        findViewById<View>(R.id.ivBack).setOnClickListener { finish() }
    }

    /** The keyword as typed, without surrounding spaces; it may be empty. */
    fun keyword(): String = findViewById<EditText>(R.id.etSearch).text.toString().trim()

    /** Hands the keyword to every page. */
    fun search() {
        for (i in pages.indices) searchPage(i)
    }

    private fun searchPage(position: Int) {
        when (val page = pages[position]) {
            is SearchUserFragment -> page.search(keyword())
            is SearchVideoGridFragment -> page.search(keyword())
        }
    }
}
