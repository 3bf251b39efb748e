/*
 * Shows a vertically paged feed of videos in which one shared player, playHelp, is moved into the
 * holder of the selected page. The presenter p loads pages for the feed chosen by index. It calls
 * back setData to replace the list or addData to append to it, and playHelp's video list is kept
 * in the same order as the adapter. PagerLayoutManager callbacks choose the current position and
 * attach or detach the player, while the visibility callbacks gate playback through visibleToUser
 * and resumeState. Bus events patch likes, follows, items and share counts in place, or trigger
 * reloads.
 */
package com.bririza.miaomiaovr.main.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.SimpleItemAnimator
import com.android.base.frame.fragment.MVPFragment
import com.android.base.frame.title.ETitleType
import com.chad.library.adapter.base.BaseQuickAdapter
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.config.UserStore
import com.bririza.miaomiaovr.comment.UpdateVideoEvent
import com.bririza.miaomiaovr.login.LoginActivity
import com.bririza.miaomiaovr.main.adapter.VideoListAdapter
import com.bririza.miaomiaovr.main.IVideoOperating
import com.bririza.miaomiaovr.main.presenter.PVideoHome
import com.bririza.miaomiaovr.model.VideoInfo
import com.bririza.miaomiaovr.model.event.ModelArgument
import com.bririza.miaomiaovr.model.event.RefreshEvent
import com.bririza.miaomiaovr.model.event.RefreshFocusEvent
import com.bririza.miaomiaovr.model.event.TransRecordOkEvent
import com.bririza.miaomiaovr.model.event.UpdateFocusStatus
import com.bririza.miaomiaovr.model.event.UpdateLikeStatus
import com.bririza.miaomiaovr.video.VideoPlayHelp
import com.bririza.miaomiaovr.view.recyclerview.PagerLayoutManager
import kotlinx.android.synthetic.main.fragment_video_list.*

class VideoListFragment : MVPFragment<PVideoHome>(), IVideoOperating,
    BaseQuickAdapter.OnItemChildClickListener {
    // Set to 1 when the pager finished its first layout while the fragment was hidden;
    // onUserVisible then starts playback with reallyPlay instead of resuming, and resets it to 0.
    private var resumeState = 0
    private var visibleToUser = false
    // Handler() binds to the looper of the thread that builds the fragment; attach, stop and list
    // replacement are posted through it.
    private val handler = Handler()
    // Feed selector read in setArguments and passed to every loadVideoList call; 0 switches on the
    // login-dependent empty view and RefreshFocusEvent handling, and RefreshEvent only reloads
    // when its index matches this value.
    private var index = -1
    private val pagerLayoutManager: PagerLayoutManager by lazy {
        PagerLayoutManager(
            mContext
        )
    }
    private val playHelp: VideoPlayHelp by lazy { VideoPlayHelp() }
    private val adapter: VideoListAdapter by lazy { VideoListAdapter(this) }
    override fun getLayoutId(): Int {
        return R.layout.fragment_video_list
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE;
    }

    override fun setArguments(bundle: Bundle?) {
        super.setArguments(bundle)
        // A null bundle throws here; a bundle without "index" yields 0.
        index = bundle!!.getInt("index")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        playHelp.initPlayer(mContext)
        pagerLayoutManager.setItemPrefetchEnabled(true)
        recyclerView.layoutManager = pagerLayoutManager
        recyclerView.adapter = adapter
        recyclerView.setHasFixedSize(true)
        // Turning off change animations lets the notifyItemChanged calls from like, follow and
        // item updates rebind a page in place without the default cross-fade.
        val animator = recyclerView.itemAnimator as SimpleItemAnimator?
        animator?.supportsChangeAnimations = false
        adapter.bindToRecyclerView(recyclerView)
        adapter.onItemChildClickListener = this
        pagerLayoutManager.setOnViewPagerListener(object :
            PagerLayoutManager.OnPagerListener {
            // After the first layout, a visible fragment plays the first visible position (keeping
            // the old index if that is -1); a hidden one defers by setting resumeState.
            override fun onInitComplete() {
                if (visibleToUser) {
                    val firstIndex = pagerLayoutManager.findFirstVisibleItemPosition()
                    if (firstIndex != -1) {
                        playHelp.setCurrentIndex(firstIndex)
                    }
                    reallyPlay()
                } else {
                    resumeState = 1
                }
            }

            override fun onPageRelease(isNext: Boolean, position: Int) {
                // Only releasing the page that owns the player stops it; loadedIndex records that
                // page so selecting it again replays it.
                if (playHelp.getCurrentIndex() != position) {
                    return
                } else {
                    playHelp.setLoadedIndex(position)
                    handler.post { playHelp.stopAndDetach() }
                    // ModelArgument(0, 0) is sent to announce that no video is current.
                    Bus.send(ModelArgument(0, 0))
                }
            }

            override fun onPageSelected(position: Int, isBottom: Boolean) {
                // Plays when a different page is selected, or when the same page was released
                // before, e.g. a swipe away from 3 and back to 3 after onPageRelease(3); otherwise
                // the page is already playing and nothing happens.
                if (playHelp.getCurrentIndex() != position || playHelp.getLoadedIndex() == position) {
                    // Preload check: with 20 items, position 16 gives 4 < 5 and requests the next
                    // page, position 15 gives 5 and does not; isLoading prevents duplicate
                    // requests.
                    if (adapter.itemCount - position < PRELOAD_NUMBER && !p.isLoading) {
                        p.loadVideoList(index)
                    }
                    playHelp.setCurrentIndex(position)
                    reallyPlay()
                } else {
                    return
                }
            }
        })

        llWindow?.setOnClickListener {
            hideFiltrateView()
        }
        tvUnLike.setOnClickListener {
            hideFiltrateView()
            // The overlay actions always act on the item at playHelp's current index.
            p.reduceRecommendation(adapter.getItem(playHelp.getCurrentIndex()))
        }
        tvSaveLocal.setOnClickListener {
            hideFiltrateView()
            var item: VideoInfo? = (adapter.getItem(playHelp.getCurrentIndex())) as VideoInfo?
            var url: String? = item?.simpleWork?.videoUrl
            p.downloadVideo(
                url
            )
        }
        tvCollect.setOnClickListener {
            hideFiltrateView()
            p.collectWork(adapter.getItem(playHelp.getCurrentIndex()))
        }

        btnLogin.setOnClickListener {
            it.context.startActivity(Intent(it.context, LoginActivity::class.java))
        }
        setUpAnimation()
        //        设置刷新头的显示的初始位置和最终位置
        mRefreshLayout?.setProgressViewOffset(
            false,
            com.scwang.smartrefresh.layout.e.b.a(60f),
            com.scwang.smartrefresh.layout.e.b.a(160f)
        )
        mRefreshLayout?.setOnRefreshListener {
            // Pull-to-refresh restarts paging at page 1 and clears noMoreData before reloading.
            p.page = 1
            p.noMoreData = false
            p.loadVideoList(index)
        }

        subscribe()
    }

    override fun initData(savedInstanceState: Bundle?, view: View?) {
        p.loadVideoList(index)
    }


    // Playback needs a visible fragment, a non-empty adapter and a bound flHolder view at the
    // current index; if the view is not laid out yet it returns and playback waits for the next
    // page or visibility callback.
    private fun reallyPlay() {
        if (visibleToUser) {
            if (adapter.itemCount != 0) {
                if (adapter.getViewByPosition(
                        playHelp.getCurrentIndex(),
                        R.id.flHolder
                    ) == null
                ) {
                    return
                }

                val flHolder =
                    adapter.getViewByPosition(playHelp.getCurrentIndex(), R.id.flHolder) as FrameLayout
                handler.post {
                    playHelp.attachToContainer(
                        flHolder,
                        playHelp.getCurrentIndex()
                    )
                }
                // The !! operators throw if the current item, its modelInfo or simpleWork, or
                // either id is null.
                Bus.send(
                    ModelArgument(
                        (adapter.getItem(
                            playHelp.getCurrentIndex()
                        ))?.modelInfo?.userId!!,
                        (adapter.getItem(
                            playHelp.getCurrentIndex()
                        ))?.simpleWork?.workId!!
                    )
                )

            }
        }
    }

    // Only the flags change here; the first playback comes from onInitComplete.
    override fun onFirstUserVisible() {
        super.onFirstUserVisible()
        visibleToUser = true
        playHelp.isVisibleToUser = true
    }

    override fun onFirstUserInvisible() {
        super.onFirstUserInvisible()
        visibleToUser = false
        playHelp.isVisibleToUser = false
    }

    override fun onUserInvisible() {
        super.onUserInvisible()
        visibleToUser = false
        playHelp.isVisibleToUser = false
        playHelp.pause()
    }

    override fun onUserVisible() {
        super.onUserVisible()
        visibleToUser = true
        playHelp.isVisibleToUser = true
        // Resumes only when a video is set, playback was not deferred and the player is attached;
        // otherwise it starts from scratch with reallyPlay.
        if (!playHelp.getCurrentVideoUid().isNullOrEmpty() && resumeState != 1 && playHelp.isAttached()) {
            playHelp.resume()
            Bus.send(
                ModelArgument(
                    (adapter.getItem(
                        playHelp.getCurrentIndex()
                    ))?.modelInfo?.userId!!,
                    (adapter.getItem(
                        playHelp.getCurrentIndex()
                    ))?.simpleWork?.workId!!
                )
            )

        } else {
            reallyPlay()
            resumeState = 0
        }
    }

    // Scrolling is locked while appending and unlocked 500 ms later; playHelp is appended before
    // the adapter so both lists keep the same indices.
    override fun addData(data: List<VideoInfo>) {
        pagerLayoutManager.setEnableScroll(false)
        playHelp.appendVideos(data)
        adapter.addData(data)
        recyclerView.postDelayed({ pagerLayoutManager.setEnableScroll(true) }, 500)
    }

    // Stops any playing video before the list is swapped, and the spinner is cleared on the next
    // frame.
    override fun setData(data: List<VideoInfo>) {
        mRefreshLayout?.post { mRefreshLayout?.isRefreshing = false }
        if (playHelp.isAttached()) {
            playHelp.stopAndDetach()
        }
        // The player list, replaceData and the scroll are posted back through handler, because
        // the player list must stay aligned with the adapter and adapter and RecyclerView changes
        // must happen on the main thread.
        Thread {
            handler.post {
                playHelp.setVideoList(data)
                adapter.replaceData(data)
                recyclerView.scrollToPosition(0)
            }
        }.start()
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    }

    override fun getCurrentActivity(): FragmentActivity? {
        return activity
    }

    override fun setFocusClick(videoInfo: VideoInfo) {
        p.toggleFollow(videoInfo)

    }

    override fun setLikeClick(videoInfo: VideoInfo) {
        p.toggleLike(videoInfo)
    }

    private fun subscribe() {
        // A like is applied to the adapter after 600 ms, an unlike at once.
        Bus.observe<UpdateLikeStatus>().subscribe {
            if (it.isLike) {
                recyclerView.postDelayed(
                    { adapter.setLikeStatus(it.workId, it.isLike) }, 600
                )
            } else {
                adapter.setLikeStatus(it.workId, it.isLike)
            }
        }.registerInBus(this)
        // Feed 0 reloads on RefreshFocusEvent but only when it already has items or shows the
        // empty page; other feeds update follow state in place from UpdateFocusStatus.
        if (index == 0) {
            Bus.observe<RefreshFocusEvent>()
                .subscribe {
                    // Reloads when the list already has items or the empty page is shown.
                    if (adapter.getData().size > 0 || llNoData.visibility == View.VISIBLE) {
                        llNoData.visibility = View.GONE
                        p.page = 1
                        p.noMoreData = false
                        p.loadVideoList(index)
                    }

                }.registerInBus(this)
        } else {
            Bus.observe<UpdateFocusStatus>()
                .subscribe { adapter.setFocusStatus(it.userId, it.isFocus) }
                .registerInBus(this)
        }
        // Replaces the first item with the same workId by the event's object and redraws only that
        // position.
        Bus.observe<UpdateVideoEvent>().subscribe { event ->
            val itemCount: Int = adapter.getData().size
            for (i in 0 until itemCount) {
                if ((adapter.getData()
                        .get(i) as VideoInfo).simpleWork
                        .workId == event.videoInfo.simpleWork.workId
                ) {
                    adapter.getData().set(i, event.videoInfo)
                    adapter.notifyItemChanged(i)
                    break
                }
            }
        }.registerInBus(this)

        // Increments transCnt on the first matching item, then redraws the whole list.
        Bus.observe<TransRecordOkEvent>().subscribe { event ->
            for (data in adapter.getData()) {
                if (event.videoId == data.simpleWork.workId) {
                    data.simpleWork.transCnt++
                    adapter.notifyDataSetChanged()
                    break
                }
            }
        }.registerInBus(this)

        // Shows the spinner and reloads page 1 after 1 s; unlike pull-to-refresh, noMoreData is
        // not reset here.
        Bus.observe<RefreshEvent>().subscribe { event ->
            if (event.index == index) {
                mRefreshLayout?.isRefreshing = true
                mRefreshLayout?.postDelayed({
                    p.page = 1
                    p.loadVideoList(index)
                },1000)
            }
        }.registerInBus(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        //取消注册
        Bus.unregister(this);
        playHelp.releasePlayer()

    }

    // Runs in onViewCreated before the overlay can be shown or hidden with these animations.
    private fun setUpAnimation() {
        fadeIn = AnimationUtils.loadAnimation(mContext, R.anim.common_fade_in)
        fadeOut = AnimationUtils.loadAnimation(mContext, R.anim.common_fade_out)
    }

    // Clearing any running animation first lets a new fade start even while the previous one is
    // still running.
    override fun showFiltrateView() {
        llWindow?.clearAnimation()
        llWindow?.startAnimation(fadeIn)
        llWindow?.visibility = View.VISIBLE
    }

    private fun hideFiltrateView() {
        llWindow?.clearAnimation()
        llWindow?.startAnimation(fadeOut)
        llWindow?.visibility = View.GONE
    }

    // Feed 0 with a token clears the list and shows the no-follows tip; without a token it shows
    // the login button and tip but leaves the adapter data untouched. Other feeds always clear and
    // show the generic tip.
    override fun showEmptyView() {
        if (index == 0) {
            if (UserStore.getToken(activity) != null) {
                adapter.getData().clear()
                adapter.notifyDataSetChanged()
                btnLogin.visibility = View.GONE
                llNoData.visibility = View.VISIBLE
                tvTip.text = "你还没有关注任何用户\n快去推荐里关注吧~"
            } else {
                btnLogin.visibility = View.VISIBLE
                llNoData.visibility = View.VISIBLE
                tvTip.text = "你还未登录\n登录账号，查看你关注的内容哦~"
            }
        } else {
            adapter.getData().clear()
            adapter.notifyDataSetChanged()
            btnLogin.visibility = View.GONE
            llNoData.visibility = View.VISIBLE
            tvTip.text = "暂无数据~"
        }


    }

    override fun onFinishRequest() {
        // Posted so the spinner stops on the next frame, as in setData.
        mRefreshLayout?.post { mRefreshLayout?.isRefreshing = false }
    }

    companion object {
        /**
         * Remaining-item threshold below which onPageSelected requests the next page.
         */
        private const val PRELOAD_NUMBER = 5
    }

    private var fadeIn: Animation? = null
    private var fadeOut: Animation? = null
    // Toggles playback, but a paused video is only resumed while the fragment is visible.
    override fun onPauseClick() {
        if (!playHelp.isPaused) {
            playHelp.pause()
        } else {
            if (!visibleToUser) {
                return
            } else playHelp.resume()
        }
    }

}
