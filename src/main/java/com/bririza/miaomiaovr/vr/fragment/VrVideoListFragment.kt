/*
 * Shows a vertical, page-per-item list of VR videos for one tab, with the current page's thumbnail
 * driven by the gyroscope. The presenter `p` loads pages and answers through the contract
 * callbacks: `setData` replaces the list and `addData` appends to it. RxBus events from elsewhere
 * in the app trigger reloads, focus sync, row replacement and share rewards. Visibility callbacks
 * set `reallyShow` and register or unregister the gyroscope, so only the tab on screen reacts to
 * share events. Tab `index` 0 also reloads on `RefreshVrFocus` and can show an empty view with
 * recommended users.
 */
package com.bririza.miaomiaovr.vr.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.airbnb.lottie.LottieAnimationView
import com.android.base.frame.fragment.MVPFragment
import com.android.base.frame.title.ETitleType
import com.android.base.tools.image.ImageLoader
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.lxj.xpopup.XPopup
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.comment.CommentPopup
import com.bririza.miaomiaovr.comment.UpdateVideoEntityEvent
import com.bririza.miaomiaovr.config.PagingState
import com.bririza.miaomiaovr.config.UserStore
import com.bririza.miaomiaovr.detail.activity.ModelDetailActivity
import com.bririza.miaomiaovr.model.SearchUserInfo
import com.bririza.miaomiaovr.model.VideoInfo
import com.bririza.miaomiaovr.model.event.RefreshVrEvent
import com.bririza.miaomiaovr.model.event.RefreshVrFocus
import com.bririza.miaomiaovr.model.event.ShareOkEvent
import com.bririza.miaomiaovr.model.event.ShareStartEvent
import com.bririza.miaomiaovr.model.event.ShowShareBottomSheetEvent
import com.bririza.miaomiaovr.model.event.UpdateVrFocus
import com.bririza.miaomiaovr.packet.activity.ChargeActivity
import com.bririza.miaomiaovr.score.EarnScoreActivity
import com.bririza.miaomiaovr.search.adapter.SearchUserAdapter
import com.bririza.miaomiaovr.video.activity.VRX5WebPlayerActivity
import com.bririza.miaomiaovr.view.dialog.ChargeDialog
import com.bririza.miaomiaovr.view.dialog.ChargeOrShareDialog
import com.bririza.miaomiaovr.view.dialog.CoinOrScoreTipDialog
import com.bririza.miaomiaovr.view.dialog.PayScoreTipDialog
import com.bririza.miaomiaovr.view.dialog.PayTipDialog
import com.bririza.miaomiaovr.view.gyroscope.GyroscopeImageView
import com.bririza.miaomiaovr.view.gyroscope.GyroscopeManager
import com.bririza.miaomiaovr.view.recyclerview.PagerLayoutManager
import com.bririza.miaomiaovr.vr.VrVideoListContract
import com.bririza.miaomiaovr.vr.adapter.VrListAdapter
import com.bririza.miaomiaovr.vr.presenter.VrVideoListPresenter
import kotlinx.android.synthetic.main.fragment_vr_list.*

/**
 * @Description VR 视频列表
 */
class VrVideoListFragment : MVPFragment<VrVideoListPresenter>(), VrVideoListContract.IVideoList {

    // Tab position read in `setArguments`. It is passed to every `loadVideoList` call and matched
    // against `RefreshVrEvent.index`. A value of 0 selects the `RefreshVrFocus` and empty-view
    // branches, and any other value subscribes to `UpdateVrFocus` instead.
    private var index: Int = -1
    // True while the user sees this tab, as set by the visibility callbacks below. Share events
    // are ignored while it is false.
    private var reallyShow = true
    // 记录首页刷新标记
    private var mustFlash = false
    // Shows one item per page and reports page init, release and selection through the listener
    // set in `onViewCreated`.
    private val pagerLayoutManager by lazy {
        PagerLayoutManager(mContext)
    }
    private val adapter by lazy {
        VrListAdapter()
    }
    // The same singleton as the `GyroscopeManager.getInstance()` calls below, so register,
    // unregister, bind and stop all act on one object.
    private val gyroscopeManager by lazy { GyroscopeManager.getInstance() }

    override fun getLayoutId(): Int {
        return R.layout.fragment_vr_list
    }

    // Adapter position of the page on screen, updated by `onInitComplete` and `onPageSelected`. It
    // is read to rebind the gyroscope in `onUserVisible` and to pick the item in
    // `showShareTipDialog` and `refreshMyBuyVideo`.
    private var currentPosition = 0

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    // Subscriptions made here are registered with this fragment and removed by
    // `Bus.unregister(this)` in `onDestroyView`.
    override fun initData(savedInstanceState: Bundle?, parent: View?) {
        GyroscopeManager.getInstance().register(mContext)
        if (index == 0) {
            // If this tab is visible, page 1 reloads at once. Otherwise `mustFlash` defers the
            // reload until `onUserVisible`.
            Bus.observe<RefreshVrFocus>().subscribe {
                if (userVisibleHint) {
                    mRefreshLayout.isRefreshing = true
                    // Resetting to page 1 makes the result come back through `setData`, which
                    // replaces the list rather than appending.
                    p.setPageNum(1)
                    p.loadVideoList(index)
                } else {
                    mustFlash = true
                }
            }.registerInBus(this)
        } else {
            Bus.observe<UpdateVrFocus>().subscribe {
                updateFocus(it.videoInfo)
            }.registerInBus(this)
        }
        // When the page number is above 2, the server is asked for a share reward. Otherwise the
        // row whose `workId` equals the value stored by `PagingState.setPageSize` (set on the
        // share click) is rebound.
        Bus.observe<ShareOkEvent>().subscribe {
            if (reallyShow && view?.isShown!!) {
                if (PagingState.getPageNum() > 2) {
                    p.requestShareReward()
                } else {
                    // For example, after sharing an item with `workId` 42, `setPageSize(42)` was
                    // stored and this finds that row. If the list was reloaded without it, the
                    // result is -1 and nothing is updated.
                    val sharedPosition = adapter.data.indexOfFirst { it.simpleWork.workId == PagingState.getPageSize() }
                    if (sharedPosition >= 0) {
                        updateLike(sharedPosition)
                    }
                }
            }
        }.registerInBus(this)
        // This covers page numbers up to 2, the complement of the `> 2` branch above. In that case
        // the reward is requested 3000 ms after sharing starts, and only if the tab is still
        // visible by then.
        Bus.observe<ShareStartEvent>().subscribe {
            if (reallyShow && view?.isShown!!) {
                if (PagingState.getPageNum() < 3) {
                    Handler().postDelayed(
                        {
                            if (!userVisibleHint) {
                                return@postDelayed
                            }
                            p.requestShareReward()
                        }, 3000
                    )
                }
            }
        }.registerInBus(this)
        // Only the tab whose `index` matches reacts. The spinner shows at once, and page 1 loads
        // 1000 ms later.
        Bus.observe<RefreshVrEvent>().subscribe {
            if (it.index == index) {
                mRefreshLayout?.isRefreshing = true
                mRefreshLayout?.postDelayed({
                    p.setPageNum(1)
                    p.loadVideoList(index)
                }, 1000)
            }
        }.registerInBus(this)
        // The first load does not call `setPageNum(1)`, so it uses whatever page number the
        // presenter holds.
        p.loadVideoList(index)
    }

    // `index` is read here, so arguments must be set before `initData`. A null bundle makes the
    // `!!` throw.
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        index = args?.getInt("index")!!
    }

    @SuppressLint("WrongConstant")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pull-to-refresh on this layout is disabled. Refreshing goes through `mRefreshLayout`
        // instead, and this layout is only used by `notMore`.
        refreshLayout.setEnableRefresh(false)
        pagerLayoutManager.setItemPrefetchEnabled(true)
        recyclerView.layoutManager = pagerLayoutManager
        recyclerView.adapter = adapter
        recyclerView.setHasFixedSize(true)
        (recyclerView.itemAnimator as SimpleItemAnimator?)?.setSupportsChangeAnimations(false)
        // Binding lets `adapter.getViewByPosition` find the child views used for the gyroscope
        // image and the like count.
        adapter.bindToRecyclerView(recyclerView)
        pagerLayoutManager.setOnViewPagerListener(object : PagerLayoutManager.OnViewPagerListener {
            override fun onInitComplete() {
                currentPosition = 0
                // `getViewByPosition` can return null when the view is not laid out. The nullable
                // cast then passes null to `bindImageView`.
                gyroscopeManager.bindImageView(adapter.getViewByPosition(0, R.id.iv_thumbnail) as GyroscopeImageView?)
            }

            override fun onPageRelease(isNext: Boolean, position: Int) {
                gyroscopeManager.stop()
            }

            override fun onPageSelected(position: Int, isBottom: Boolean) {
                // 绑定陀螺仪
                gyroscopeManager.bindImageView(adapter.getViewByPosition(position, R.id.iv_thumbnail) as GyroscopeImageView?)
                //小于五条数据时，加载下一页数据
                currentPosition = position
                // With `PRELOAD_NUMBER` 5 and 20 items, selecting position 16 gives 4 < 5, which
                // loads the next page, while position 15 gives 5 and does not. The `isLoading`
                // check avoids a second request while one is in flight.
                if (adapter.itemCount - position < PRELOAD_NUMBER) {
                    if (!p.isLoading) {
                        p.loadVideoList(index)
                    }
                }
            }

        })

        adapter.setOnItemChildClickListener { _, view, position ->
            val po = this.adapter.getItem(position) as VideoInfo
            when (view.id) {
                R.id.iv_collection -> {
                    p.collect(position, po)
                }
                R.id.iv_play -> {
                    // With `canPlay` at 1 the player opens directly. Otherwise the presenter
                    // checks permission for the work id.
                    if (po.canPlay == 1) {
                        toPlayVideo(po) // 可以直接播放
                    } else {
                        // 检查一下是否可以播放
                        p.checkPlayPermission(po.simpleWork.workId)
                    }
                }
                R.id.ivComment -> {
                    p.loadComment(po.simpleWork.workId)
                }
                R.id.lottieAnimationView -> {
                    // The animation resets or plays before the presenter updates the item.
                    // `updateLike` later rebinds the row.
                    if (po.hasLike == 1) { // 已经点赞过，取消点赞
                        (view as LottieAnimationView).progress = 0f
                    } else { // 没有点赞过
                        this.adapter.getViewByPosition(position, R.id.tv_like)?.visibility = View.GONE
                        (view as LottieAnimationView).playAnimation()
                    }
                    p.like(position, po)
                }
                R.id.head_img -> {
                    open(ModelDetailActivity::class.java, mapOf("userId" to po.modelInfo.userId))
                }
                // The work id is stored through `setPageSize` so the `ShareOkEvent` handler can
                // find this row again. `hasMore` is false here, whereas `showChargeOrShareDialog`
                // sets it to true.
                R.id.rl_right -> {
                    PagingState.setPageSize(po.simpleWork.workId)
                    PagingState.setHasMore(false)
                    Bus.send(ShowShareBottomSheetEvent(po.modelInfo.userId, po.modelInfo.nickName, po.simpleWork.coverImg))
                }
                R.id.tv_focus -> { // 关注
                    p.toggleFocus(po)
                }

            }
        }

        // Sets the spinner's start and end offsets to 60 dp and 160 dp, converted to pixels.
        mRefreshLayout?.setProgressViewOffset(false, com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(60f), com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(160f))
        mRefreshLayout?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                p.setPageNum(1)
                p.loadVideoList(index)
            }
        })

        // Replaces only the first entry with the same `workId` and rebinds that one row. If
        // nothing matches, nothing changes.
        Bus.observe<UpdateVideoEntityEvent>().subscribe {
            val size = adapter.data.size
            for (i in 0 until size) {
                if (adapter.data[i].simpleWork.workId == it.videoInfo.simpleWork.workId) {
                    adapter.data[i] = it.videoInfo
                    adapter.notifyItemChanged(i)
                    break
                }
            }
        }.registerInBus(this)

    }

    // Copies `relation` to every row by the same model user, since one user can have several
    // videos in the list. A full `notifyDataSetChanged` is used because several positions may
    // change.
    private fun updateFocus(entity: VideoInfo) {
        for (po in adapter.data) {
            if (po.modelInfo.userId == entity.modelInfo.userId) {
                po.modelInfo.relation = entity.modelInfo.relation
            }
        }
        adapter.notifyDataSetChanged()
    }

    override fun getCurrentActivity(): FragmentActivity? {
        return activity
    }

    // Stops the spinner in a posted runnable, after the new data is set. On tab 0, this also hides
    // the empty view that `showEmptyView` may have shown.
    override fun setData(data: List<VideoInfo>) {
        adapter.setNewData(data)
        recyclerView.scrollToPosition(0)
        mRefreshLayout?.post(Runnable {
            mRefreshLayout?.isRefreshing = false
        })

        if (index == 0) {
            vr_no_data.visibility = View.GONE
        }
    }

    override fun addData(data: List<VideoInfo>) {
        adapter.addData(data)
    }

    // Only tab 0 fills the empty view, using the current user's avatar and nickname from
    // `UserStore`. The recommended users it requests arrive through `setUserList`.
    override fun showEmptyView() {
        if (index == 0) {
            vr_no_data.visibility = View.VISIBLE
            ImageLoader.loadAvatar(getCurrentActivity(), UserStore.getUserInfo(getCurrentActivity()).avatarUrl, iv_avatar)
            tv_name.text = UserStore.getUserInfo(getCurrentActivity()).nickName
            rv_list.layoutManager = LinearLayoutManager(getCurrentActivity())
            p.loadRecommend()
        }

    }

    override fun onFinishRequest() {
        mRefreshLayout.isRefreshing = false
    }

    // If the item's `hasLike` is 0 after the presenter's update, the row rebinds at once. If it is
    // liked or null, the rebind waits 600 ms, after the animation started in the click handler has
    // run that long.
    override fun updateLike(position: Int) {
        val item = adapter.getItem(position)
        if (item != null && item.hasLike == 0) {
            adapter.notifyItemChanged(position)
        } else {
            recyclerView.postDelayed({
                adapter.notifyItemChanged(position)
            }, 600)
        }

    }

    override fun toPlayVideo(po: VideoInfo) {
        open(VRX5WebPlayerActivity::class.java, mapOf("videoInfo" to po))
    }

    // User, title and cover come from the page at `currentPosition`, while `workId` comes from the
    // caller. The `!!` throws if no item exists there.
    override fun showShareTipDialog(workId: Int) {
        val uid = adapter.getItem(currentPosition)!!.modelInfo.userId
        val title = adapter.getItem(currentPosition)!!.modelInfo.nickName //标题
        val coverUrl = adapter.getItem(currentPosition)!!.simpleWork.coverImg  //作品图
        showChargeOrShareDialog(workId, uid, title, coverUrl)
    }

    // On confirm, this buys the work directly.
    override fun showChargeDialog(workId: Int, videoInfo: VideoInfo) {
        PayTipDialog(activity!!, videoInfo.price.toInt(), videoInfo.buyExpireDays, object : PayTipDialog.IPayTipDialogListener {
            override fun confirm() {
                p.buyVideo(workId)
            }
        }).show()
    }

    // Unlike `showChargeDialog`, confirming here opens a `ChargeDialog` for the work instead of
    // buying.
    override fun showPayTipDialog(workId: Int, videoInfo: VideoInfo) {
        PayTipDialog(activity!!, videoInfo.price.toInt(), videoInfo.buyExpireDays, object : PayTipDialog.IPayTipDialogListener {
            override fun confirm() {
                ChargeDialog(activity!!, workId).show()
            }
        }).show()
    }

    // The purchase uses `videoInfo.workId`, not `simpleWork.workId`.
    override fun payScoreDialog(videoInfo: VideoInfo) {
        PayScoreTipDialog(activity!!, videoInfo.price.toInt(), videoInfo.buyExpireDays, object : PayScoreTipDialog.PayTipDialogListener {
            override fun onConfirm() {
                p.buyVideo(videoInfo.workId)
            }
        }).show()
    }

    // Confirm opens the charge screen, and cancel opens the earn-score screen.
    override fun scoreCoinDialog(videoInfo: VideoInfo) {
        CoinOrScoreTipDialog(activity!!, object : CoinOrScoreTipDialog.IPayTipDialogListener {
            override fun onConfirm() {
                open(ChargeActivity::class.java)
            }

            override fun onCancel() {
                open(EarnScoreActivity::class.java)
            }
        }).show()
    }

    override fun updateCollection(position: Int) {
        adapter.notifyItemChanged(position)
    }

    // Shows the no-more-data footer on the SmartRefresh layout.
    override fun notMore() {
        refreshLayout.finishLoadMoreWithNoMoreData()
    }

    // Stores the work id through `setPageSize` and `hasMore` as true after showing the dialog, for
    // the share event handlers to read later.
    private fun showChargeOrShareDialog(workId: Int, uid: Int, title: String, coverUrl: String) {
        ChargeOrShareDialog(activity!!, uid, title, coverUrl).show()
        PagingState.setPageSize(workId)
        PagingState.setHasMore(true)
    }

    // A new adapter is built on each call. A child click follows that user with flag 1.
    override fun setUserList(data: List<SearchUserInfo>) {
        val searchAdapter = SearchUserAdapter()
        searchAdapter.setOnItemChildClickListener { _, _, position ->
            val search = searchAdapter.getItem(position) as SearchUserInfo?
            p.followUser(search?.simpleUser!!.userId, 1)
        }
        rv_list.adapter = searchAdapter
        searchAdapter.setNewData(data)
    }

    // Runs the reload deferred by `RefreshVrFocus`, then re-registers the gyroscope that
    // `onUserInvisible` unregistered and binds it to the page on screen.
    override fun onUserVisible() {
        super.onUserVisible()
        reallyShow = true
        if (mustFlash) {
            mRefreshLayout.isRefreshing = true
            p.setPageNum(1)
            p.loadVideoList(index)
            mustFlash = false
        }
        GyroscopeManager.getInstance().register(mContext)
        gyroscopeManager.bindImageView(adapter.getViewByPosition(currentPosition, R.id.iv_thumbnail) as GyroscopeImageView?)
    }

    // Unregisters and stops the gyroscope so it does not drive images while the tab is hidden.
    override fun onUserInvisible() {
        super.onUserInvisible()
        reallyShow = false
        GyroscopeManager.getInstance().unregister()
        gyroscopeManager.stop()
    }

    // The first-visibility callbacks only set `reallyShow`. The gyroscope was already registered
    // in `initData`.
    override fun onFirstUserInvisible() {
        super.onFirstUserInvisible()
        reallyShow = false
    }

    override fun onFirstUserVisible() {
        super.onFirstUserVisible()
        reallyShow = true
    }

    // Only for a watch request on the visible tab, this rechecks play permission for the page at
    // `currentPosition`.
    override  fun refreshMyBuyVideo(isForWatch: Boolean) {
        if (isForWatch && userVisibleHint){
            val workId = adapter.getItem(currentPosition)!!.simpleWork?.workId!!
            p.checkPlayPermission(workId)
        }

    }

    override fun setCanPLay(po: VideoInfo) {
        // A `canPlay` value of 1 also grants comment access. The popup does not move up for the
        // keyboard.
        if (po.canPlay == 1) {// 有评论权限
            XPopup.Builder(mContext).moveUpToKeyboard(false).asCustom(CommentPopup(mContext, po)).show()
        } else {
            Toast.makeText(mContext, "没有评论权限，观看后再来吧！", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes every subscription registered with this fragment, including the
        // `UpdateVideoEntityEvent` one made in `onViewCreated`.
        Bus.unregister(this)
    }

    companion object {
        /**
         * Minimum count of items left after the selected page. Below it, `onPageSelected` loads
         * the next page.
         */
        private const val PRELOAD_NUMBER = 5
    }


}
