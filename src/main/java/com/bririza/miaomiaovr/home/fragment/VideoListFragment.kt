/*
 * Shows a full-screen, page-by-page video feed and plays the video on the page currently in view,
 * with the list chosen by index. The paging layout manager reports init, page release and page
 * selection. Those callbacks set playHelp.currentPosition and call reallyPlay, which starts
 * playback only while show is true; otherwise willPlay defers the start until a visibility
 * callback runs. The presenter p loads pages and returns them through setData, addData and
 * showEmptyView, and each list goes into both the adapter and playHelp so their positions match.
 * Bus subscriptions keep like, follow and item states in sync and are dropped in onDestroyView.
 */
package com.bririza.miaomiaovr.home.fragment

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.android.base.frame.fragment.MVPFragment
import com.android.base.frame.title.ETitleType
import com.chad.library.adapter.base.BaseQuickAdapter
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.config.UserStore
import com.bririza.miaomiaovr.comment.UpdateVideoEntityEvent
import com.bririza.miaomiaovr.home.IVideoOperating
import com.bririza.miaomiaovr.home.adapter.VideoListAdapter
import com.bririza.miaomiaovr.home.presenter.PVideoHome
import com.bririza.miaomiaovr.model.VideoInfo
import com.bririza.miaomiaovr.model.event.RefreshFocusEvent
import com.bririza.miaomiaovr.model.event.UnLoginEvent
import com.bririza.miaomiaovr.model.event.UpdateFocusStatus
import com.bririza.miaomiaovr.model.event.UpdateLikeStatus
import com.bririza.miaomiaovr.video.VideoPlayHelp
import com.bririza.miaomiaovr.view.recyclerview.PagerLayoutManager

import kotlinx.android.synthetic.main.fragment_video_list.*

class VideoListFragment : MVPFragment<PVideoHome>(), IVideoOperating, BaseQuickAdapter.OnItemChildClickListener {
    // Clears any running fade before starting the new one so the two fades never overlap;
    // hideFiltrateView does the same in reverse.
    override fun showFiltrateView() {
        llWindow?.clearAnimation()
        llWindow?.startAnimation(fade_in)
        llWindow?.visibility = View.VISIBLE
    }

    private fun hideFiltrateView() {
        llWindow?.clearAnimation()
        llWindow?.startAnimation(fade_out)
        llWindow?.visibility = View.GONE
    }

    // Loaded in setUpAnimation near the end of onViewCreated, so both are null before that runs.
    private var fade_in: Animation? = null
    private var fade_out: Animation? = null
    var show = false//判断当前fragment是否已经显示在屏幕
    // Set to 1 when the pager finishes laying out while the fragment is hidden; onFirstUserVisible
    // and onUserVisible consume it and reset it to 0.
    var willPlay = 0//判断当前fragment要不要自动播放视频


    var index = -1//index=0/关注的作品,=1/推荐的作品

    override fun showToolBarType(): ETitleType? {
        return ETitleType.OVERLAP_TITLE
    }

    // Arguments must be non-null here or this throws; a missing "index" key reads as 0.
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        index = args!! .getInt("index")
    }


    // One player helper shared with the adapter, so both act on the same currentPosition and data.
    private val playHelp: VideoPlayHelp by lazy{ VideoPlayHelp() }
    private val pagerLayoutManager: PagerLayoutManager by lazy{ PagerLayoutManager(mContext) }
    private val adapter by lazy {
        VideoListAdapter(this, playHelp)
    }

    private val mHandler: Handler by lazy{
        Handler()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        playHelp.initPlayer(mContext)


        pagerLayoutManager.setItemPrefetchEnabled(true)
        recyclerView.layoutManager = pagerLayoutManager
        recyclerView.adapter = adapter
        recyclerView.setHasFixedSize(true)



        // Keeps up to 30 recycled holders of view type 0 in a pool owned by this list.
        val viewPool = RecyclerView.RecycledViewPool()
        viewPool.setMaxRecycledViews(0, 30)
        recyclerView.setRecycledViewPool(viewPool)
        (recyclerView.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false

        // Binding is what lets getViewByPosition in reallyPlay find the on-screen item view.
        adapter.bindToRecyclerView(recyclerView)
        adapter.onItemChildClickListener = this
        pagerLayoutManager.setOnViewPagerListener(object : PagerLayoutManager.OnViewPagerListener {
            override fun onInitComplete() {
                // Takes the first visible position as current (-1 means none, so it is skipped)
                // and plays; when hidden it only marks willPlay.
                if (show) {
                    val position: Int = pagerLayoutManager.findFirstVisibleItemPosition()
                    if (position != -1) {
                        playHelp.currentPosition = position
                    }
                    reallyPlay()
                } else {
                    willPlay = 1
                }
            }

            override fun onPageRelease(isNext: Boolean, position: Int) {
                // Only the page that is playing is stopped. lastStopPosition records it so that
                // selecting the same page again passes the check in onPageSelected and restarts
                // it.
                if (playHelp.currentPosition == position) {
                    //记录停留位置，并通过handler延后停止播放
                    playHelp.lastStopPosition = position
                    mHandler.post { playHelp.stopPlay() }
                }
            }

            override fun onPageSelected(position: Int, isBottom: Boolean) {
                // Ignores a repeated selection of the page already playing unless that page was
                // just released. Example: current 3, lastStop 2, select 3 returns; with lastStop 3
                // it plays again.
                if (playHelp.currentPosition == position && playHelp.lastStopPosition != position) {
                    return
                }
                // Preloads near the end. With 20 items at position 16, 20 - 16 = 4 < 5, so the
                // next page is requested unless a request is already running.
                if ((adapter.itemCount - position) < PRELOAD_NUMBER && !p.isLading) {
                    p.loadRecVideoList(index)
                }
                playHelp.currentPosition = position
                reallyPlay()
            }
        })

        llWindow?.setOnClickListener(View.OnClickListener {
            hideFiltrateView()
        })
        // Each action button works on the item at playHelp.currentPosition, the page on screen.
        tvUnLike.setOnClickListener {
            hideFiltrateView()
            p.addNoFeel(adapter.getItem(playHelp.currentPosition))
        }
        tvSaveLocal.setOnClickListener {
            hideFiltrateView()
            p.saveLocalVideo((adapter.getItem(playHelp.currentPosition) as VideoInfo?)?.simpleWork?.videoUrl)
        }
        tvCollect.setOnClickListener {
            hideFiltrateView()
            p.toSocialCollect(adapter.getItem(playHelp.currentPosition))
        }
        btnLogin.setOnClickListener {
            Bus.send(UnLoginEvent())
        }

        setUpAnimation()
        mRefreshLayout.setProgressViewOffset(false, DensityUtil.dp2px(60f), DensityUtil.dp2px(160f))

        // Pull-to-refresh resets paging to page 1 and clears the no-more-data flag before
        // reloading, so the presenter answers through setData.
        mRefreshLayout.setOnRefreshListener {
            p.page = 1
            p.alreadyNoData = false
            p.loadRecVideoList(index)
        }
        subscribe()
    }

    override fun initData(savedInstanceState: Bundle?, parent: View?) {
        p.loadRecVideoList(index)
    }

    // Returns without playing when hidden, when the list is empty, or when the current item view
    // is not laid out yet. The start is posted so it runs after the current callback returns.
    internal fun reallyPlay() {
        if (show) {
            if (adapter.itemCount == 0) return
            val viewById = adapter!!.getViewByPosition(playHelp.currentPosition, R.id.video_parent) as FrameLayout? ?: return
            mHandler.post { playHelp.startPlay(viewById, playHelp.currentPosition) }
        }
    }

    override fun onFirstUserVisible() {
        super.onFirstUserVisible()
        show = true
        // Starts the play that was deferred while the layout finished off-screen.
        if (willPlay == 1) {
            reallyPlay()
            willPlay = 0
        }
    }

    override fun onFirstUserInvisible() {
        super.onFirstUserInvisible()
        show = false
    }

    override fun onUserInvisible() {
        super.onUserInvisible()
        show = false
        // Pauses rather than stops, so onUserVisible can resume the same video.
        playHelp.pausePlay()
    }


    override fun onUserVisible() {
        super.onUserVisible()
        show = true
        // Resumes the existing player only when a video id is known, no deferred start is pending
        // and playHelp still has a play view; otherwise it starts fresh at currentPosition.
        if (!playHelp.currentId.isNullOrEmpty() && willPlay != 1 && playHelp.isHasPlayView()) {
            playHelp.resumePlay()
        } else {
            reallyPlay()
            willPlay = 0
        }
    }

    // Replaces the list in both the adapter and playHelp so their positions stay aligned; the
    // spinner stop is posted to the refresh layout's queue.
    override fun setData(data: List<VideoInfo>) {
        mRefreshLayout.post { mRefreshLayout.isRefreshing = false }
        adapter.replaceData(data)
        playHelp.refreshData(data)
    }

    override fun addData(data: List<VideoInfo>) {
        adapter.addData(data)
        playHelp.addData(data)
    }

    override fun showEmptyView() {
        // Logged in: clears the adapter list and shows the no-followed-users tip. Logged out:
        // shows the login button and leaves the list untouched.
        if (UserStore.getUserInfo(activity) != null) {
            adapter.data.clear()
            adapter.notifyDataSetChanged()
            btnLogin.visibility = View.GONE
            llNoData.visibility = View.VISIBLE
            tvTip.text = "你还没有关注任何用户\n快去推荐里关注吧~"
        } else {
            btnLogin.visibility = View.VISIBLE
            llNoData.visibility = View.VISIBLE
            tvTip.text = "你还未登录\n登录账号，查看你关注的内容哦~"
        }
    }

    override fun onFinishRequest() {
        mRefreshLayout.post { mRefreshLayout.isRefreshing = false }
    }

    override fun getCurrentActivity(): FragmentActivity? {
        return activity
    }


    override fun setLikeClick(videoInfo: VideoInfo) {
        p.setLike(videoInfo)
    }

    override fun setFocusClick(videoInfo: VideoInfo) {
        p.setFocus(videoInfo)
    }

    private fun subscribe() {
        // Applies like changes only for events whose comingType is 1.
        Bus.observe<UpdateLikeStatus>().subscribe {
            if (it.comingType == 1)
                adapter.updateLikeStatus(it.workId, it.isLike)
        }.registerInBus(this)

        // With index 0 a focus refresh reloads from page 1. Other lists update follow state
        // instead, using updateFocusStatus for comingType 0 and updateFocus for any other value.
        if (index == 0) {
            Bus.observe<RefreshFocusEvent>().subscribe {
                llNoData.visibility = View.GONE
                p.page = 1
                p.alreadyNoData = false
                p.loadRecVideoList(index)
            }.registerInBus(this)
        } else {
            Bus.observe<UpdateFocusStatus>().subscribe {
                if (it.comingType == 0)
                    adapter.updateFocusStatus(it.userId, it.isFocus)
                else
                    adapter.updateFocus(it.userId, it.isFocus)
            }.registerInBus(this)


        }
        Bus.observe<UpdateVideoEntityEvent>().subscribe {
            // Replaces the first item with the same workId and redraws only that row; with no
            // match nothing changes.
            for (i in 0 until adapter.data.size) {
                val videoInfo = adapter.data[i] as VideoInfo
                if (videoInfo.simpleWork.workId == it.videoInfo.simpleWork.workId) {
                    adapter.data[i] = it.videoInfo
                    adapter.notifyItemChanged(i)
                    break
                }
            }
        }.registerInBus(this)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_video_list
    }

    // Releases the player and drops every bus subscription registered with this fragment, so no
    // callback touches the destroyed views.
    override fun onDestroyView() {
        super.onDestroyView()
        playHelp.releasePlay()
        Bus.unregister(this)
    }

    companion object {
        /**
         * Remaining-item count below which onPageSelected requests the next page.
         */
        private const val PRELOAD_NUMBER = 5
    }

    private fun setUpAnimation() {
        fade_in = AnimationUtils.loadAnimation(mContext, R.anim.common_fade_in)
        fade_out = AnimationUtils.loadAnimation(mContext, R.anim.common_fade_out)
    }
}
