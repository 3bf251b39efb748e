/*
 * Builds the message tab: a top bar offset by the status bar, a pager of four notice fragments
 * tied to a sliding tab layout and to four icon buttons, a system-message row that opens
 * SysMsgActivity, and a red-point badge. Setup runs in onActivityCreated, once the view exists,
 * because every lookup goes through requireView. On onResume and on each ShowRedPointEvent from
 * the bus it asks the presenter p for the red point and the latest notice; showRedPoint and
 * showSysMsgTime then draw the results. The bus subscription is tied to this fragment and dropped
 * in onDestroy.
 */
package com.bririza.miaomiaovr.message.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.aliyun.svideo.base.utils.FastClickUtil
import com.android.base.frame.fragment.MVPFragment
import com.android.base.frame.title.ETitleType
import com.android.base.tools.DisplayUtils
import com.android.base.tools.StatusBarUtils
import com.android.base.view.viewpager.ChildViewPager
import com.android.base.view.viewpager.TabPagerAdapter
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.flyco.tablayout.SlidingTabLayout
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.config.RedPointStore
import com.bririza.miaomiaovr.config.UserStore
import com.bririza.miaomiaovr.image.TimeFormatUtil
import com.bririza.miaomiaovr.message.activity.SysMsgActivity
import com.bririza.miaomiaovr.message.presenter.MessagePresenter
import com.bririza.miaomiaovr.model.RedPointInfo
import com.bririza.miaomiaovr.model.event.ShowRedPointEvent

open class MsgFragment : MVPFragment<MessagePresenter>() {

    /**
     * Index i of this array, the two icon arrays and mFragments all describe the same pager page.
     */
    private val tabTitles = arrayOf("粉丝", "获赞", "小鱼干", "评论")
    /**
     * Read by onPageSelected with the page position as index, so the order must stay fans, zan,
     * gift, comment.
     */
    private val unselectedIcons = intArrayOf(
        R.mipmap.tab_fans_unselect,
        R.mipmap.tab_zan_unselect,
        R.mipmap.tab_gift_unselect,
        R.mipmap.tab_comment_unselect
    )

    /**
     * Same indexing as unselectedIcons; the entry for the current page replaces the unselected
     * icon of its button.
     */
    private val selectedIcons = intArrayOf(
        R.mipmap.tab_fans_unselect_y,
        R.mipmap.tab_zan_unselect_y,
        R.mipmap.tab_gift_unselect_y,
        R.mipmap.tab_comment_unselect_y
    )

    override fun getLayoutId(): Int {
        return R.layout.activity_msg
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    /**
     * Left empty; all view setup happens in onActivityCreated.
     */
    override fun initData(savedInstanceState: Bundle?, rootView: View?) {
    }

    /**
     * The view exists by this point, so requireView below does not throw.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            DisplayUtils.dp2px(activity, 45f)
        )
        layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(activity)
        val toolBar = requireView().findViewById<RelativeLayout>(R.id.layoutTopBar)
        toolBar.layoutParams = layoutParams

        // The order of adds fixes page positions 0 to 3, which the icon click handlers and
        // onPageSelected hard-code.
        val mFragments = ArrayList<Fragment>()
        mFragments.add(FansNoticeFragment())
        mFragments.add(ZanNoticeFragment())
        mFragments.add(ShangNoticeFragment())
        mFragments.add(CommentNoticeFragment())
        val mAdapter: TabPagerAdapter = TabPagerAdapter(
            this.tabTitles,
            mFragments,
            childFragmentManager
        )
        requireView().findViewById<ChildViewPager>(R.id.msg_viewPager).adapter = mAdapter
        requireView().findViewById<ChildViewPager>(R.id.msg_viewPager).setSlipping(false)
        // Linking the tab layout to the pager keeps the tab strip and the shown page in step.
        requireView().findViewById<SlidingTabLayout>(R.id.mMagicIndicator).setViewPager(
            requireView().findViewById(R.id.msg_viewPager)
        )


        // Runs after the adapter is set, so the page listener and setCurrentItem calls act on a
        // populated pager.
        initListeners()
    }

    //设置返回键
    fun setupBackButton() {
        // The back button only becomes visible and active for callers of this method; it finishes
        // the host activity, not just this fragment.
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            activity?.finish()
        }

        requireView().findViewById<ImageView>(R.id.ivBack).visibility = View.VISIBLE
    }

    /**
     * Switches tab without animation; index must be a page position 0 to 3, and the view must
     * already exist.
     */
    fun setIndex(index: Int) {
        requireView().findViewById<SlidingTabLayout>(R.id.mMagicIndicator).setCurrentTab(
            index,
            false
        )
    }

    private fun initListeners() {
        // Each event re-fetches: the red point only when user info is stored, the latest notice
        // always. registerInBus(this) lets Bus.unregister(this) in onDestroy dispose this
        // subscription.
        Bus.observe<ShowRedPointEvent>()
            .subscribe {
                if (UserStore.getUserInfo(activity) != null) {
                    p.loadRedPoint()
                }
                p.loadLatestNotice()
            }
            .registerInBus(this)

        // The icons only move the pager; their images change through onPageSelected, not here.
        requireView().findViewById<ImageView>(R.id.tvFans).setOnClickListener {
            requireView().findViewById<ChildViewPager>(R.id.msg_viewPager).setCurrentItem(0)
        }
        requireView().findViewById<ImageView>(R.id.tvZan).setOnClickListener {
            requireView().findViewById<ChildViewPager>(R.id.msg_viewPager).setCurrentItem(1)
        }

        requireView().findViewById<ImageView>(R.id.tvCallMe).setOnClickListener {
            requireView().findViewById<ChildViewPager>(R.id.msg_viewPager).setCurrentItem(2)
        }
        requireView().findViewById<ImageView>(R.id.tvComment).setOnClickListener {
            requireView().findViewById<ChildViewPager>(R.id.msg_viewPager).setCurrentItem(3)
        }

        requireView().findViewById<ChildViewPager>(R.id.msg_viewPager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Exactly one button shows its selected icon. For example, position 2 sets tvCallMe to
            // selectedIcons[2] and the other three to unselectedIcons 0, 1 and 3. Any position
            // outside 0 to 3 leaves all icons as they were.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        requireView().findViewById<ImageView>(R.id.tvFans).setImageResource(selectedIcons[position])
                        requireView().findViewById<ImageView>(R.id.tvZan).setImageResource(
                            unselectedIcons[1]
                        )
                        requireView().findViewById<ImageView>(R.id.tvCallMe).setImageResource(
                            unselectedIcons[2]
                        )
                        requireView().findViewById<ImageView>(R.id.tvComment).setImageResource(
                            unselectedIcons[3]
                        )
                    }
                    1 -> {
                        requireView().findViewById<ImageView>(R.id.tvFans).setImageResource(unselectedIcons[0])
                        requireView().findViewById<ImageView>(R.id.tvZan).setImageResource(selectedIcons[1])
                        requireView().findViewById<ImageView>(R.id.tvCallMe).setImageResource(
                            unselectedIcons[2]
                        )
                        requireView().findViewById<ImageView>(R.id.tvComment).setImageResource(
                            unselectedIcons[3]
                        )
                    }
                    2 -> {
                        requireView().findViewById<ImageView>(R.id.tvFans).setImageResource(unselectedIcons[0])
                        requireView().findViewById<ImageView>(R.id.tvZan).setImageResource(
                            unselectedIcons[1]
                        )
                        requireView().findViewById<ImageView>(R.id.tvCallMe).setImageResource(selectedIcons[2])
                        requireView().findViewById<ImageView>(R.id.tvComment).setImageResource(
                            unselectedIcons[3]
                        )
                    }
                    3 -> {
                        requireView().findViewById<ImageView>(R.id.tvFans).setImageResource(unselectedIcons[0])
                        requireView().findViewById<ImageView>(R.id.tvZan).setImageResource(
                            unselectedIcons[1]
                        )
                        requireView().findViewById<ImageView>(R.id.tvCallMe).setImageResource(
                            unselectedIcons[2]
                        )
                        requireView().findViewById<ImageView>(R.id.tvComment).setImageResource(
                            selectedIcons[3]
                        )
                    }
                }
            }
        })

        requireView().findViewById<RelativeLayout>(R.id.rlSysMsg).setOnClickListener {
            // A tap that FastClickUtil reports as too quick after the last one is dropped, so a
            // double tap does not open two activities.
            if (FastClickUtil.isFastClick()) {
                return@setOnClickListener
            }
            startActivity(SysMsgActivity::class.java)
        }
    }

    fun showSysMsgTime(time: String) {
        // The raw time string goes straight to formatTimeAgo, so it must be in a form that method
        // accepts.
        requireView().findViewById<TextView>(R.id.tvTime).text = TimeFormatUtil.formatTimeAgo(time)
    }

    fun showRedPoint(redpointInfo: RedPointInfo?) {
        // The badge is hidden when there is no info or sysFlag is exactly 0; any other value
        // shows its string form.
        if (redpointInfo == null || redpointInfo.sysFlag == 0) {
            requireView().findViewById<TextView>(R.id.tvMsgNum).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tvMsgNum).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvMsgNum).text =
                redpointInfo?.sysFlag.toString()
        }

        // Only non-null info is saved, so a null result hides the badge but leaves the last stored
        // info in RedPointStore.
        if (redpointInfo != null) {
            RedPointStore.setRedPointInfo(redpointInfo)
        }
    }

    override fun onResume() {
        super.onResume()

        // Repeats the event handler's fetch, so the badge and time refresh each time this fragment
        // becomes visible again.
        if (UserStore.getUserInfo(activity) != null) {
            p.loadRedPoint()
        }
        p.loadLatestNotice()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops every bus subscription registered with this fragment, including the
        // ShowRedPointEvent observer, so it no longer calls p after destruction.
        Bus.unregister(this)
    }
}
