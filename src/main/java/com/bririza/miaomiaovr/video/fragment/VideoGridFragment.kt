/*
 * Shows one user's videos in a grid for a list type read from the fragment arguments: 0 is the
 * public list, 1 the secret list, and any other value uses the bought list when an item is tapped.
 * The presenter p holds the lists, user id and current type. This fragment builds the grid from
 * the type, asks p to load, and redraws through refreshVideoData. Taps either open the player
 * directly or go through p.getVideoDetail, and the pay, charge and share dialogs start from here.
 * Event-bus subscriptions trigger reloads and are released in onDestroy.
 */
package com.bririza.miaomiaovr.video.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.android.base.frame.fragment.MVPFragment
import com.android.base.frame.title.ETitleType
import com.android.base.tools.DisplayUtils
import com.android.base.view.recycler.decoration.GridSpaceItemDecoration
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.config.UserStore
import com.bririza.miaomiaovr.me.presenter.PVideoGrid
import com.bririza.miaomiaovr.model.VideoInfo
import com.bririza.miaomiaovr.model.event.RefreshBuyVideoEvent
import com.bririza.miaomiaovr.model.event.RefreshFocusEvent
import com.bririza.miaomiaovr.model.event.RefreshMyBuyVideoEvent
import com.bririza.miaomiaovr.model.event.RefreshPublicVideoEvent
import com.bririza.miaomiaovr.video.activity.PublicVideoActivity
import com.bririza.miaomiaovr.video.adapter.GridVideoAdapter
import com.bririza.miaomiaovr.view.dialog.ChargeDialog
import com.bririza.miaomiaovr.view.dialog.ChargeOrShareDialog
import com.bririza.miaomiaovr.view.dialog.PayTipDialog
import com.bririza.miaomiaovr.vr.VRX5WebPlayerActivity
import kotlinx.android.synthetic.main.me_item_video.*

class VideoGridFragment : MVPFragment<PVideoGrid>(), OnLoadMoreListener {

    companion object {
        /**
         * Packs type and userId into the arguments bundle. onViewCreated reads both back under the
         * same keys, so the keys must stay in sync.
         */
        fun newInstance(type: Int, userId: Int): VideoGridFragment {
            val f = VideoGridFragment()
            val b = Bundle()
            b.putInt("type", type)
            b.putInt("userId", userId)
            f.arguments = b
            return f
        }
    }

    // Stays null until onViewCreated builds it. refreshVideoData dereferences it with !!, so that
    // method must not run before the view exists.
    private var videoAdapter: GridVideoAdapter? = null

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun initData(savedInstanceState: Bundle?, parent: View?) {
        // Only load-more is enabled, so pulling down does nothing. Full reloads come through bus
        // events or loadData.
        mRefreshLayout.setEnableRefresh(false)
        mRefreshLayout.setOnLoadMoreListener(this)
        p.load(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Type and user id go into the presenter first, because the adapter, column count and bus
        // subscriptions below all branch on p.currentType.
        p.userId = arguments!!.getInt("userId")
        p.currentType = arguments!!.getInt("type")
        videoAdapter = GridVideoAdapter(context, p.currentType)
        // Type 0 gets three columns and every other type gets two. The spacing decoration is given
        // the same count so the gaps line up; for example, type 1 gives 2 columns with 2dp gaps.
        val manager = GridLayoutManager(context, if (p.currentType == 0) 3 else 2)
        videoRecyclerView.layoutManager = manager
        videoRecyclerView.addItemDecoration(GridSpaceItemDecoration(DisplayUtils.dip2px(context, 2f),
            if (p.currentType == 0) 3 else 2))
        videoRecyclerView.adapter = videoAdapter
        // position indexes the presenter's list for the current type. It matches the adapter only
        // while refreshVideoData has copied that same list in.
        videoAdapter?.setOnItemClickListener { _, _, position ->
            when (p.currentType) {
                0 -> {
                    // Public works pass the whole list and the tapped position, and are always
                    // marked as the user's own.
                    open(PublicVideoActivity::class.java, hashMapOf("currentType" to p.currentType,
                        "videoList" to p.videoPublicList,
                        "position" to position,
                        "isMine" to true
                    ))
                }
                1 -> {
                    val video = p.videoSecretList[position]
                    if (video.modelInfo.userId == UserStore.getUserInfo(activity).id) { // 作者在我的作品列表中播放自己的作品
                        toPlayVideo(video)
                    } else {
                        // Other users' secret works, like bought works below, first fetch details
                        // through the presenter instead of playing at once.
                        p.getVideoDetail(video.simpleWork.workId, video.simpleWork.title, video.simpleWork.coverImg)
                    }
                }
                else -> {
                    val simpleWorkDto = p.videoBuyList[position]
                    p.getVideoDetail(simpleWorkDto.simpleWork.workId,
                        simpleWorkDto.simpleWork.title, simpleWorkDto.simpleWork.coverImg)
                }
            }
        }
        initListener()
    }

    private fun initListener() {
        // A bought-list refresh only reloads for type 2; the other events reload whatever type is
        // shown.
        Bus.observe<RefreshBuyVideoEvent>()
            .subscribe { if (p.currentType == 2) p.load(true) }
            .registerInBus(this)
        Bus.observe<RefreshMyBuyVideoEvent>()
            .subscribe { p.load(true) }
            .registerInBus(this)
        // Each of types 0 to 2 reloads on RefreshPublicVideoEvent; any other type gets no such
        // subscription.
        when (p.currentType) {
            0 ->
                Bus.observe<RefreshPublicVideoEvent>()
                    .subscribe { p.load(true) }
                    .registerInBus(this)
            1 ->
                Bus.observe<RefreshPublicVideoEvent>()
                    .subscribe { p.load(true) }
                    .registerInBus(this)
            2 ->
                Bus.observe<RefreshPublicVideoEvent>()
                    .subscribe { p.load(true) }
                    .registerInBus(this)
        }
        Bus.observe<RefreshFocusEvent>()
            .subscribe { p.load(true) }
            .registerInBus(this)
    }

    fun loadData() {
        p.load(true)
    }

    fun loadMore() {
        p.load(false)
    }

    fun refreshVideoData() {
        when (p.currentType) {
            // Types outside 0 to 2 leave the adapter contents unchanged, yet the empty-state view
            // below is still updated.
            0 -> videoAdapter?.replaceData(p.videoPublicList)
            1 -> videoAdapter?.replaceData(p.videoSecretList)
            2 -> videoAdapter?.replaceData(p.videoBuyList)
        }
        // The placeholder shows only when the adapter ends up with zero items.
        if (videoAdapter!!.data.size > 0) {
            llNoData.visibility = View.GONE
        } else {
            llNoData.visibility = View.VISIBLE
        }
    }

    fun showPayTipDialog(workId: Int, videoInfo: VideoInfo, workTitle: String, canBuy: Boolean) {
        PayTipDialog(activity!!, videoInfo.price, videoInfo.buyExpireDays, object : PayTipDialog.IPayTipDialogListener {
            override fun confirm() {
                // When canBuy is true, confirming goes straight to coin payment. Otherwise the
                // user is offered charging or sharing, using the work's cover image.
                if (canBuy) p.toPayCoin(workId)
                else {
                    val coverUrl = videoInfo.simpleWork.coverImg
                    showChargeOrShareDialog(workId, workTitle, coverUrl)
                }
            }
        }).show()
    }

    fun showChargeOrShareDialog(workId: Int, workTitle: String, coverUrl: String) {
        ChargeOrShareDialog(activity!!, workId, workTitle, coverUrl).show()
    }

    fun showChargeDialog(workId: Int, videoInfo: VideoInfo) {
        // Uses the same price prompt as showPayTipDialog, but confirming always opens the charge
        // dialog for the work.
        PayTipDialog(activity!!, videoInfo.price, videoInfo.buyExpireDays, object : PayTipDialog.IPayTipDialogListener {
            override fun confirm() {
                ChargeDialog(activity!!, workId).show()
            }
        }).show()
    }

    fun toPlayVideo(videoInfo: VideoInfo) {
        // vrType 1 goes to the web player with the whole VideoInfo; any other value uses
        // PublicVideoActivity.
        if (videoInfo.simpleWork.vrType == 1) { // x5内核播放视频
            open(VRX5WebPlayerActivity::class.java, hashMapOf("videoInfo" to videoInfo))
        } else {
            if (videoInfo.modelInfo != null) {
                // Passes a one-item list at position 0. isMine compares the author with the stored
                // user, and recording is allowed only for free works (price 0).
                open(PublicVideoActivity::class.java,
                    hashMapOf("currentType" to p.currentType,
                        "videoList" to arrayListOf(videoInfo),
                        "position" to 0,
                        "isMine" to (videoInfo.modelInfo.userId == UserStore.getUserInfo(activity).id),
                        "canRecord" to (videoInfo.price == 0)
                    ))
            } else {
                // Without model info, only the work id is passed.
                open(PublicVideoActivity::class.java, hashMapOf("workId" to videoInfo.workId))
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.me_item_video
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the subscriptions registered with this fragment in initListener, so events no
        // longer reload a destroyed fragment.
        Bus.unregister(this)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadMore()
        // Stops the load-more indicator after 1500 ms, whether or not the presenter has finished
        // loading.
        refreshLayout.finishLoadMore(1500)
    }
}
