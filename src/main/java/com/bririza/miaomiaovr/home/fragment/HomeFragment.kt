/*
 * Hosts the home screen: a pager with two VideoListFragment tabs (argument index 0 and 1) that
 * opens on the second, under a top bar placed below the status bar. Once the activity exists it
 * builds the views, subscribes to bus events, then asks the presenter to refresh the token and
 * load config. Each resume may show a once-per-day dialog and, for a logged-in user, fetches the
 * red-point state. Search and message clicks require login, and hide/show changes are passed to
 * the child lists as visibility hints.
 */
package com.bririza.miaomiaovr.home.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment

import com.android.base.frame.fragment.MVPFragment
import com.android.base.frame.title.ETitleType
import com.android.base.ioc.model.OnClick
import com.android.base.ioc.model.QuickClick
import com.android.base.tools.DateTimeUtil
import com.android.base.tools.DisplayUtils
import com.android.base.tools.PrefUtils
import com.android.base.tools.StatusBarUtils
import com.android.base.view.viewpager.TabPagerAdapter
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.umeng.socialize.UMShareAPI
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.config.UserStore
import com.bririza.miaomiaovr.home.presenter.PIndex
import com.bririza.miaomiaovr.message.activity.MessageActivity
import com.bririza.miaomiaovr.model.event.IndexEvent
import com.bririza.miaomiaovr.model.event.ShowRedPointEvent
import com.bririza.miaomiaovr.model.event.UnLoginEvent
import com.bririza.miaomiaovr.search.activity.SearchActivity
import com.bririza.miaomiaovr.view.dialog.AgreementDialog
import com.bririza.miaomiaovr.view.dialog.NonAgeDialog

import java.util.Date

import kotlinx.android.synthetic.main.fragment_home.*

class HomeFragment : MVPFragment<PIndex>(),  View.OnClickListener {
    var index: Int = 1

    // Kept as fields so onHiddenChanged can toggle each child's visibility hint; both stay null
    // until initView runs.
    private var fragmentLocal: VideoListFragment? = null
    private var fragmentRecommend: VideoListFragment? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }


    override fun initData(savedInstanceState: Bundle?, parent: View?) {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initView()

        initListener()

        p.refreshToken()

        p.getConfig()

    }
    override fun onResume() {
        super.onResume()

        // A stored value that is missing or differs from today's "yyyy-MM-dd" string shows the
        // dialog. Today is then saved, so a second resume on the same day shows nothing.
        var curDay = DateTimeUtil.dateToString(Date(), "yyyy-MM-dd")
        var lastDay: Any? = PrefUtils.getObject(context,"TAG_NewDay")

        if (lastDay != curDay){
            showNonAgeDialog()
        }
        PrefUtils.put(context, "TAG_NewDay",curDay)
        // The red-point request is only made when user info is present.
        if (UserStore.getUserInfo(activity) != null) {
            p.getRedPoint()
        }

    }

    fun showRedPoint(isShow: Boolean) {
        // Swaps the bell icon between its tip and plain images.
        ivMsg.setImageResource(if (isShow) R.mipmap.ic_ring_tip else R.mipmap.ic_ring)
    }



    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    private fun initView() {
        // The bar is 45dp tall and its top margin equals the status bar height, so with a 24px
        // status bar it starts 24px down.
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(activity, 45f))
        layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(activity)
        layoutTopBar.layoutParams = layoutParams

        var fragmentList : ArrayList<Fragment> = ArrayList<Fragment>()
        //关注数据
        fragmentLocal = VideoListFragment()
        val bundleLocal : Bundle = Bundle()
        // The "index" argument tells the list which feed to show. The order of fragmentList must
        // match the titles array passed to the adapter.
        bundleLocal.putInt("index",0)
        fragmentLocal!!.arguments = bundleLocal
        fragmentList.add(fragmentLocal!!)
        //推荐数据
        fragmentRecommend = VideoListFragment()
        val bundleRecommend : Bundle = Bundle()
        bundleRecommend.putInt("index",1)
        fragmentRecommend!!.arguments = bundleRecommend
        fragmentList.add(fragmentRecommend!!)

        val adapter = TabPagerAdapter(arrayOf("关注", "推荐"), fragmentList, childFragmentManager)
        // With only two pages, a limit of 2 keeps both lists alive while the user switches tabs.
        viewPager.offscreenPageLimit = 2
        viewPager.adapter = adapter
        tabLayout.setViewPager(viewPager)
        //默认选中推荐
        viewPager.currentItem = 1
        // The pager and the tab strip are set together so both start on the recommend tab.
        tabLayout.currentTab = 1

    }

    private fun initListener() {
        Bus.observe<ShowRedPointEvent>().subscribe {
            p.getRedPoint()
        }.registerInBus(this)

        // Switches to the follow tab; the null check skips the switch if the views are not
        // available when the event arrives.
        Bus.observe<IndexEvent>().subscribe {
            Log.d("TAG", "录制完跳转关注")

            if(viewPager!=null && tabLayout!=null) {
                viewPager.currentItem = 0
                tabLayout.currentTab = 0
            }
        }.registerInBus(this)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every subscription that initListener tied to this fragment through
        // registerInBus.
        Bus.unregister(this)
    }

    fun showAgreementDialog() {
        AgreementDialog(activity!!).show()
    }

    fun showNonAgeDialog() {
        NonAgeDialog(activity!!).show()
    }

    @OnClick(R.id.ivSearch, R.id.ivMsg)
    @QuickClick
    override fun onClick(v: View?) {
        //检测是否登录，未登录则发送未登录事件
        if (UserStore.getUserInfo(activity) == null) {
            // Without login, neither activity opens; only the UnLoginEvent is sent.
            Bus.send(UnLoginEvent())
            return
        }
        when (v) {
            ivSearch -> open(SearchActivity::class.java)
            ivMsg -> open(MessageActivity::class.java)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results to UMShareAPI so its share flows receive them.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When hidden, both lists are marked invisible. When shown again, only the list on the
        // pager's current page is marked visible.
        if (hidden) {
            fragmentRecommend?.userVisibleHint = false
            fragmentLocal?.userVisibleHint = false
        } else {
            //当前显示的是关注
            if (viewPager.currentItem == 0) {
                fragmentLocal?.userVisibleHint = true
            } else {
                fragmentRecommend?.userVisibleHint= true
            }
        }
    }
}
