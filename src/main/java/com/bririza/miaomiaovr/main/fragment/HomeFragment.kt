/*
 * Hosts the home screen's two VideoListFragment pages, "关注" (index 0) and "推荐" (index 1), in a
 * ViewPager tied to a SlidingTabLayout that starts on 推荐. After the activity is created it builds
 * the pager, subscribes to IndexEvent on the Bus, and asks the presenter to refresh the token and
 * load configs; onDestroy unregisters that subscription. Each tab keeps its own last-click time,
 * so a quick second tap on the current tab sends RefreshEvent. Visibility changes pass down to the
 * child pages through setUserVisibleHint, and onResume shows NonAgeDialog when the stored day
 * differs from today.
 */
package com.bririza.miaomiaovr.main.fragment

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.view.get
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.android.base.annotation.click.OnClickMethod
import com.android.base.frame.fragment.MVPFragment
import com.android.base.frame.title.ETitleType
import com.android.base.tools.DateTimeUtil
import com.android.base.tools.DisplayUtils
import com.android.base.tools.PrefUtils
import com.android.base.tools.StatusBarUtils
import com.android.base.view.viewpager.TabPagerAdapter
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.flyco.tablayout.SlidingTabLayout
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.config.UserStore
import com.bririza.miaomiaovr.main.presenter.MainConfigPresenter
import com.bririza.miaomiaovr.home.fragment.VideoListFragment
import com.bririza.miaomiaovr.message.activity.MessageActivity
import com.bririza.miaomiaovr.model.event.IndexEvent
import com.bririza.miaomiaovr.model.event.ModelArgument
import com.bririza.miaomiaovr.model.event.RefreshEvent
import com.bririza.miaomiaovr.model.event.UnLoginEvent
import com.bririza.miaomiaovr.search.activity.SearchActivity
import com.bririza.miaomiaovr.view.dialog.AgreementDialog
import com.bririza.miaomiaovr.view.dialog.NonAgeDialog
import java.util.Date

class HomeFragment : MVPFragment<MainConfigPresenter>(), View.OnClickListener {

    /**
     * A value of 0 means the tab has not been tapped yet, and the double-tap check treats it as
     * having no earlier tap.
     */
    private var lastClickTime0: Long = 0 // 首页关注tab上次点击的时间（毫秒）
    private var lastClickTime1: Long = 0 // 首页推荐tab上次点击的时间（毫秒）
    /**
     * These stay null until setupViewPager runs, and onHiddenChanged uses safe calls so it
     * tolerates that.
     */
    private var fragmentRecommend: VideoListFragment? = null
    private var fragmentLocal: VideoListFragment? = null

    override fun getLayoutId(): Int = R.layout.fragment_home

    protected override fun initData(savedInstanceState: Bundle?, view: View?) {

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The pager must exist before onHiddenChanged runs, because it looks up home_viewPager
        // with requireView.
        setupViewPager()
        //订阅首页点击
        subscribeIndexEvent()

        p.refreshToken()
        p.loadConfigs()
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        val homeView = view?.findViewById<ViewPager>(R.id.home_viewPager)
        // 初始化有可能执行，刷新homeViewPager会报NullPointException
        if (homeView != null) {
            // Hidden is the inverse of visible, so this reuses one routine for both kinds of
            // visibility change.
            onHiddenChanged(!isVisibleToUser)
        }
    }

    override fun onResume() {
        super.onResume()
        //进来时和前台切换后台检查时间

        val time = DateTimeUtil.dateToString(Date(), "yyyy-MM-dd")
        // The day string "yyyy-MM-dd" is compared with the stored one, and today's date is then
        // written on every resume. As a result, further resumes on the same day skip the dialog.
        if (PrefUtils.get(context, "TAG_NewDay") != time) {
            showNonAgeDialog() //弹新框
        }
        PrefUtils.put(context, "TAG_NewDay", time)
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }


    private fun setupViewPager() {

        //跟新全面屏
        val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DisplayUtils.dp2px(getActivity(), 45f)
        )
        // The top margin equals the status bar height, which pushes the 45dp bar below the status
        // bar under the overlapping title type.
        params.topMargin = StatusBarUtils.getStatusBarHeight(getActivity())
        requireView().findViewById<RelativeLayout>(R.id.layoutTopBar).setLayoutParams(params)
        val fragments = ArrayList<Fragment>()
        fragmentRecommend = VideoListFragment()
        val bundle1 = Bundle()
        // The "index" argument tells the two lists apart. It matches the order of the titles and
        // the index carried by RefreshEvent.
        bundle1.putInt("index", 0)
        fragmentRecommend!!.arguments = bundle1
        fragments.add(fragmentRecommend!!)
        fragmentLocal = VideoListFragment()
        val bundle2 = Bundle()
        bundle2.putInt("index", 1)
        fragmentLocal!!.arguments = bundle2
        fragments.add(fragmentLocal!!)

        val titles = arrayOf("关注", "推荐")
        val vrViewPagerAdapter = TabPagerAdapter(titles, fragments, childFragmentManager)
        requireView().findViewById<ViewPager>(R.id.home_viewPager).adapter = vrViewPagerAdapter
        //绑定SlidingTabLayout
        requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).setViewPager(requireView().findViewById<ViewPager>(R.id.home_viewPager))
        requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).currentTab = 1
        // Listeners are attached to the tab views in the layout's first child, so this runs after
        // setViewPager has filled in those tabs.
        setupTabClick(0)
        setupTabClick(1)
        requireView().findViewById<ViewPager>(R.id.home_viewPager).addOnPageChangeListener(HomePageListener())
    }

    /**
     * This is a nested class rather than an inner one, so it holds no reference to the fragment.
     * It sends ModelArgument(0, 0) on every page change.
     */
    class HomePageListener : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // 切换的时候重置一下位置，首页位置置为初始位置
            Bus.send(ModelArgument(0, 0))
        }
    }

    private fun setupTabClick(index: Int) {
        val tabLinearGroup = requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).getChildAt(0) as LinearLayout
        tabLinearGroup[index].setOnClickListener {
            // 连续点击刷新家园
            // 两次点击间隔小于该毫秒数才算双击，触发刷新操作
            val delayMilliseconds = 1500

            var lastClickTime = 0L
            when (index) {
                0 -> lastClickTime = lastClickTime0
                else -> lastClickTime = lastClickTime1
            }
            val currentTime = System.currentTimeMillis()
            val tabLayout = requireView().findViewById<SlidingTabLayout>(R.id.tabLayout)
            //是否是双击
            if (lastClickTime > 0 && currentTime - lastClickTime < delayMilliseconds) {
                // 当前home，发布刷新事件
                if (index == tabLayout.getCurrentTab()) {
                    Bus.send(RefreshEvent(index))
                } else {
                    tabLayout.setCurrentTab(index)
                }
            } else {
                // 切换tab
                tabLayout.setCurrentTab(index)
            }
            // The time is recorded on every tap, so each quick follow-up tap again counts as a
            // double tap.
            when (index) {
                0 -> lastClickTime0 = currentTime
                else -> lastClickTime1 = currentTime
            }
        }
    }

    private fun subscribeIndexEvent() {
        val subscription = Bus.observe<IndexEvent>()
                .subscribe { event ->
                    Log.d("TAG", "录制完跳转关注")
                    // Events can arrive while the fragment has no view, and requireView would then
                    // throw, so the lookup on the nullable view guards it.
                    if (view?.findViewById<ViewPager>(R.id.home_viewPager) != null && view?.findViewById<SlidingTabLayout>(R.id.tabLayout) != null) {
                        requireView().findViewById<ViewPager>(R.id.home_viewPager).setCurrentItem(0)
                        requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).currentTab = 0
                    }
                }
        subscription.registerInBus(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This undoes registerInBus(this), so IndexEvent stops reaching the fragment once it is
        // destroyed.
        Bus.unregister(this)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun showAgreementDialog() {
        AgreementDialog(activity!!).show()
    }

    private fun showNonAgeDialog() {
        NonAgeDialog(activity!!).show()
    }

    @OnClickMethod(ids = [R.id.ivSearch, R.id.ivMsg])
    override fun onClick(view: View?) {

        // With no stored user, UnLoginEvent is sent and neither screen opens.
        if (UserStore.getUserInfo(activity) == null) {
            //未登录发送
            Bus.send(UnLoginEvent())
            return
        }
        if (view == requireView().findViewById<ImageView>(R.id.ivSearch)) {
            open(SearchActivity::class.java)
        } else if (view == requireView().findViewById<ImageView>(R.id.ivMsg)) {
            //消息
            open(MessageActivity::class.java)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When hidden, both pages are marked invisible; when shown, only the current page is
        // marked visible. Item 0 is fragmentRecommend because it was added first with index 0.
        if (hidden) {
            fragmentLocal?.setUserVisibleHint(false)
            fragmentRecommend?.setUserVisibleHint(false)
        } else {
            // 取可见页面设置可见
            val homeViewPager = requireView().findViewById<ViewPager>(R.id.home_viewPager)
            if (homeViewPager.currentItem == 0) {
                fragmentRecommend?.setUserVisibleHint(true)
            } else {
                fragmentLocal?.setUserVisibleHint(true)
            }
        }
    }
}
