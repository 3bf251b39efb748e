/*
 * Builds the VR tab's home screen: three VrVideoListFragment pages in a pager under a tab strip,
 * numbered 0 to 2. initData hands off to initView, which sizes the top bar, builds the pages and
 * wires each tab's click listener. The listeners share per-tab timestamps. A second click on the
 * selected tab within 1.5 seconds sends RefreshVrEvent with that tab's index instead of switching.
 */
package com.bririza.miaomiaovr.vr.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.view.get
import androidx.fragment.app.Fragment
import com.android.base.frame.fragment.LazyFragment
import com.android.base.frame.title.ETitleType
import com.android.base.tools.DisplayUtils
import com.android.base.tools.StatusBarUtils
import com.android.base.view.viewpager.TabPagerAdapter
import com.eightbitlab.rxbus.Bus
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.model.event.RefreshVrEvent
import kotlinx.android.synthetic.main.fragment_vr_main.*

/***
 * vr 标签栏首页
 */
class VrMainFragment : LazyFragment() {

    // Each page is created on first access, and initView gives it an "index" argument that matches
    // its pager position and its event index.
    private val focusVr by lazy { VrVideoListFragment() }

    private val boutiqueVr by lazy { VrVideoListFragment() }

    private val recommendVr by lazy { VrVideoListFragment() }

    // Zero means that tab has never been clicked.
    private var lastClickTime0: Long = 0//用于记录我们上次点击的时间
    private var lastClickTime1: Long = 0//用于记录我们上次点击的时间
    private var lastClickTime2: Long = 0//用于记录我们上次点击的时间

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun initData(savedInstanceState: Bundle?, parent: View?) {
        initView()
    }

    private fun initView() {
        // The bar is a fixed 45dp high and is moved down by the status bar height so it sits below
        // the status bar.
        val layoutParams = RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayUtils.dp2px(activity, 45f))
        layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(activity)
        layoutTopBar.layoutParams = layoutParams

        val fragmentList = mutableListOf<Fragment>()
        val bundle0 = Bundle()
        bundle0.putInt("index", 0)
        focusVr.arguments = bundle0

        fragmentList.add(focusVr)

        val bundle1 = Bundle()
        bundle1.putInt("index", 1)
        boutiqueVr.arguments = bundle1

        fragmentList.add(boutiqueVr)

        val bundle2 = Bundle()
        bundle2.putInt("index", 2)
        recommendVr.arguments = bundle2

        fragmentList.add(recommendVr)

        val adapterV = TabPagerAdapter(arrayOf("关注", "精品", "推荐"), fragmentList, childFragmentManager)
        // A limit of 2 keeps both other pages alive, so all three lists stay loaded while
        // switching.
        main_viewPager.offscreenPageLimit = 2
        main_viewPager.adapter = adapterV
        tabLayout.setViewPager(main_viewPager)
        tabLayout.currentTab = 2

        bindTabClick(0)
        bindTabClick(1)
        bindTabClick(2)
    }

    /**
     * 单击切换标签，1.5 秒内再次点击当前标签则刷新页面
     */
    private fun bindTabClick(i: Int) {
        // Tab views are the children of tabLayout's first child, and setOnClickListener replaces
        // any listener already set on them.
        val tabs = tabLayout.getChildAt(0) as LinearLayout
        tabs[i].setOnClickListener {
            val currentTime = System.currentTimeMillis()
            // Each tab reads and writes its own timestamp.
            val last = when (i) { 0 -> lastClickTime0; 1 -> lastClickTime1; else -> lastClickTime2 }
            // For example, clicks at 10000 and 11000 ms on the selected tab differ by 1000, which
            // is under 1500, so the page refreshes. A click on another tab only selects it, and a
            // second click within 1.5 s then refreshes it.
            if (last > 0) {
                if (currentTime - last < 1500) {
                    if (i == tabLayout.currentTab){//如果是当前的tab
                        //刷新页面
                        Bus.send(RefreshVrEvent(i))
                    }else{
                        tabLayout.currentTab = i
                    }
                } else {
                    tabLayout.currentTab = i
                }
            } else {
                tabLayout.currentTab = i
            }
            // The time is updated on every click, including refreshing ones, so the window always
            // counts from this tab's latest click.
            when (i) {
                0 -> lastClickTime0 = currentTime
                1 -> lastClickTime1 = currentTime
                else -> lastClickTime2 = currentTime
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_vr_main
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
