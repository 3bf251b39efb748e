/*
 * Shows one user's videos as a grid, for one category picked by the "type" argument. Type 0 is the
 * public list with a draft tile, type 1 is the secret list and type 2 is the bought list.
 * onViewCreated copies the arguments into the presenter and then registers bus listeners, which
 * branch on currentType, so that order must hold. The presenter owns the three lists.
 * refreshVideoData copies the list that matches currentType into the adapter and toggles the empty
 * view. Item clicks either open player activities or ask the presenter for video details. The pay
 * dialogs here lead on to coin payment or charge dialogs.
 */
package com.bririza.miaomiaovr.video.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.android.base.frame.fragment.MVPFragment
import com.android.base.frame.title.ETitleType
import com.android.base.tools.DisplayUtils
import com.android.base.tools.ToastUtils2
import com.android.base.view.recycler.decoration.GridSpaceItemDecoration
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.config.UserStore
import com.bririza.miaomiaovr.me.presenter.NewPVideoGrid
import com.bririza.miaomiaovr.model.VideoInfo
import com.bririza.miaomiaovr.model.event.DeleteLocalVideoEvent
import com.bririza.miaomiaovr.model.event.DoAnimEvent
import com.bririza.miaomiaovr.model.event.RefreshBuyVideoEvent
import com.bririza.miaomiaovr.model.event.RefreshLocalVideoEvent
import com.bririza.miaomiaovr.model.event.RefreshPublicVideoEvent
import com.bririza.miaomiaovr.publish.activity.LocalDraftBoxActivity
import com.bririza.miaomiaovr.image.AlertDialogBuilder
import com.bririza.miaomiaovr.util.SharedPreferencesUtil
import com.bririza.miaomiaovr.video.activity.PublicVideoActivity
import com.bririza.miaomiaovr.video.adapter.NewGridVideoAdapter
import com.bririza.miaomiaovr.video.model.NewVideoMultiItem
import com.bririza.miaomiaovr.view.dialog.ChargeDialog
import com.bririza.miaomiaovr.view.dialog.ChargeOrShareDialog
import com.bririza.miaomiaovr.view.dialog.PayTipDialog
import com.bririza.miaomiaovr.vr.VRX5WebPlayerActivity

import kotlinx.android.synthetic.main.me_my_video.*

/**
 *
 *我的视频信息(草稿箱-公开-私密-已购)
 */
class NewVideoGridFragment : MVPFragment<NewPVideoGrid>(), OnLoadMoreListener {


    // Created in onViewCreated and null before that, which is why most uses go through safe calls.
    private var videoAdapter: NewGridVideoAdapter? = null


    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun initData(savedInstanceState: Bundle?, parent: View) {
        // Pull-to-refresh is off, so only the footer's load-more gesture reaches the presenter;
        // reloads of the first page come from the bus events below.
        mRefreshLayout.setEnableRefresh(false)
        mRefreshLayout.setOnLoadMoreListener(this)
        // The flag is true for the first page here and in loadData, and false for the next page in
        // loadMore.
        p.load(true)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment must be built through newInstance; without arguments, the !! here throws.
        p.userId = arguments!!.getInt("userId")
        p.currentType = arguments!!.getInt("type")
        videoAdapter = NewGridVideoAdapter(context)
        // Type 0 uses three columns and the other types two. The same count is given to the
        // spacing decoration below so its gaps match the grid.
        val layoutManager = GridLayoutManager(context, if (p.currentType == 0) 3 else 2)
        videoRecyclerView.layoutManager = layoutManager
        // The 2dp gap is converted to pixels for the current screen density.
        videoRecyclerView.addItemDecoration(
            GridSpaceItemDecoration(
                DisplayUtils.dip2px(
                    context,
                    2f
                ), (if (p.currentType == 0) 3 else 2)
            )
        )
        videoRecyclerView.adapter = videoAdapter
        videoAdapter?.setOnItemClickListener { adapter, view, i ->
            val tempList = ArrayList<VideoInfo>()
            p.videoPublicList.forEach { item ->
                tempList.add(item.videoInfo)
            }
            if (p.currentType == 0) {
                // itemType 0 marks the draft tile that refreshVideoData keeps at index 0 of the
                // public list; tapping it opens the draft box instead of the player.
                if (videoAdapter?.data?.get(i)?.itemType == 0) {
                    open(LocalDraftBoxActivity::class.java)
                } else {
                    open(
                        PublicVideoActivity::class.java,
                        hashMapOf(
                            "currentType" to p.currentType,
                            "videoList" to tempList,
                            "position" to i,
                            "isMine" to true
                        )
                    )
                }
            } else if (p.currentType == 1) {
                // Position i is used directly on videoSecretList, because refreshVideoData filled
                // the adapter with that same list for type 1.
                val secretItem = p.videoSecretList[i]
                val videoInfo = secretItem.videoInfo
                //是作者本人可以跳
                if (videoInfo.modelInfo?.userId == UserStore.getUserInfo(activity).id) {
                    toPlayVideo(videoInfo)
                } else {
                    p.getVideoDetail(
                        videoInfo.simpleWork.workId,
                        videoInfo.simpleWork.title,
                        videoInfo.simpleWork.coverImg
                    )
                }
            } else {
                // Bought items always go through getVideoDetail; no owner check is made here.
                val buyItem = p.videoBuyList[i]
                val videoInfo = buyItem.videoInfo.simpleWork
                p.getVideoDetail(videoInfo.workId, videoInfo.title, videoInfo.coverImg)
            }
        }
        videoAdapter?.setOnItemLongClickListener { adapter, view, i ->
            val item = videoAdapter!!.data[i]
            // The draft tile cannot be deleted; only real works show the delete confirmation.
            if (item.itemType != 0) {
                AlertDialogBuilder(mContext).setLayout(0)
                    .resetViews()
                    .setTitle("提示")
                    .setMessage(
                        "确认删除此作品？删除后将无法恢复！")
                    .setNegativeButton("取消", R.color.white, null)
                    .setPositiveButton(
                        "确认",
                        R.color.white,
                        View.OnClickListener {
                            // The work id is read when confirm is tapped, from the item captured
                            // at long-press time.
                            val workId = item.videoInfo.simpleWork.workId
                            p.deleteWork(workId)
                        }).show()
            }
            // Returning true marks the long press as handled.
            return@setOnItemLongClickListener true
        }
        initListener()
    }

    private fun initListener() {
        // A deleted draft changes the draft tile, so the whole first page is reloaded.
        Bus.observe<DeleteLocalVideoEvent>()
            .subscribe {
                loadData()
            }
            .registerInBus(this)
        Bus.observe<RefreshLocalVideoEvent>()
            .subscribe {
                // Index 0 rebuilds the list from local drafts without a request. Index 3 (a draft
                // published) is left to the draft box, whose DeleteLocalVideoEvent reloads the list.
                // Any other index reloads the first page from the presenter.
                if (it.index == 0) {
                    refreshVideoData(it.index)
                } else if (it.index != 3) {
                    loadData()
                }

            }
            .registerInBus(this)
        Bus.observe<RefreshBuyVideoEvent>()
            .subscribe {
                // Bought-list refreshes are ignored by fragments showing the other two types.
                if (p.currentType == 2) {
                    p.load(true)
                }
            }
            .registerInBus(this)
        // All three branches register the same handler. Any other type value registers no
        // public-refresh listener.
        when (p.currentType) {
            0 -> {
                Bus.observe<RefreshPublicVideoEvent>()
                    .subscribe {
                        p.load(true)
                    }
                    .registerInBus(this)
            }
            1 -> {
                Bus.observe<RefreshPublicVideoEvent>()
                    .subscribe {
                        p.load(true)
                    }
                    .registerInBus(this)
            }
            2 -> {
                Bus.observe<RefreshPublicVideoEvent>()
                    .subscribe {
                        p.load(true)
                    }
                    .registerInBus(this)
            }
        }

    }

    // Reloads the first page and then shows a toast saying the deletion succeeded.
    fun refreshDataList() {
        loadData()
        ToastUtils2.showShort(activity, "删除成功")
    }

    fun loadData() {
        p.load(true)
    }

    fun loadMore() {
        p.load(false)
    }

    // The argument only matters for type 0 when no drafts remain; in that case a value of 1 drops
    // the first entry of the public list.
    fun refreshVideoData(type: Int) {
        when (p.currentType) {
            0 -> {
                // Drafts are stored per user, under a key made from the prefix plus the logged-in
                // user id.
                val videoList = SharedPreferencesUtil.getDataList(
                    "TAG_LocalDraftVideo" + UserStore.getUserInfo(
                        mContext
                    ).id
                )
                // With, say, 3 drafts, the tile gets size 3 and the cover of the first stored
                // draft.
                if (videoList != null && videoList.size > 0) {
                    //第一个本地创作
                    val videoInfo = VideoInfo()
                    val simpleWorkBean = VideoInfo.SimpleWorkBean()
                    videoInfo.size = videoList.size
                    simpleWorkBean.coverImg = videoList[0].simpleWork.coverImg
                    videoInfo.simpleWork = simpleWorkBean
                    // Any old tile is removed before the new one goes in, so repeated refreshes
                    // keep exactly one tile at index 0.
                    if (p.videoPublicList.isNotEmpty() && p.videoPublicList[0].itemType == 0) {
                        p.videoPublicList.removeAt(0)
                    }
                    p.videoPublicList.add(
                        0,
                        NewVideoMultiItem(0, videoInfo)
                    )
                } else {
                    if (type == 1) {
                        p.videoPublicList.removeAt(0)
                    }
                }
                videoAdapter?.replaceData(p.videoPublicList)
            }
            1 -> {
                videoAdapter?.replaceData(p.videoSecretList)
            }
            2 -> {
                videoAdapter?.replaceData(p.videoBuyList)
            }
        }
        // An empty adapter shows llNoData and sends DoAnimEvent(true); otherwise the empty view is
        // hidden and false is sent.
        if (videoAdapter?.data?.size!! > 0) {
            llNoData.visibility = View.GONE
            Bus.send(DoAnimEvent(false))
        } else {
            llNoData.visibility = View.VISIBLE
            Bus.send(DoAnimEvent(true))
        }
    }

    // When canBuy is true, confirming pays with coins through the presenter. When it is false,
    // confirming opens the charge-or-share dialog for the same work.
    fun showPayTipDialog(
        workId: Int,
        videoInfo: VideoInfo,
        workTitle: String,
        canBuy: Boolean
    ) {
        //已经下架的视频  需要进行提示
        if (canBuy && videoInfo.buyExpireDays == 0) {
            ToastUtils2.showLong(activity, "该作品已经下架，请选择购买其他的作品")
            return
        }
        PayTipDialog(
            activity!!,
            videoInfo.price,
            videoInfo.buyExpireDays,
            object : PayTipDialog.IPayTipDialogListener {
                override fun confirm() {
                    if (canBuy) {
                        p.toPayCoin(workId)
                    } else {
                        showChargeOrShareDialog(workId, workTitle, videoInfo.simpleWork.coverImg)
                    }
                }
            }).show()
    }

    fun showChargeOrShareDialog(
        workId: Int,
        workTitle: String,
        coverUrl: String
    ) {
        ChargeOrShareDialog(activity!!, workId, workTitle, coverUrl).show()
    }

    // Shows the same price tip as showPayTipDialog, but confirming always opens the charge dialog
    // and never calls the presenter.
    fun showChargeDialog(
        workId: Int,
        videoInfo: VideoInfo
    ) {
        PayTipDialog(
            activity!!,
            videoInfo.price,
            videoInfo.buyExpireDays,
            object : PayTipDialog.IPayTipDialogListener {
                override fun confirm() {
                    ChargeDialog(activity!!, workId).show()
                }
            }).show()
    }

    fun toPlayVideo(videoInfo: VideoInfo) {
        // VR works (vrType 1) go to the web VR player with the whole VideoInfo and skip the rest.
        if (videoInfo.simpleWork.vrType == 1) {
            open(VRX5WebPlayerActivity::class.java, hashMapOf("videoInfo" to videoInfo))
            return
        }
        if (videoInfo.modelInfo != null) {
            //有模特信息时传视频列表，否则只传workId
            val tempList = ArrayList<VideoInfo>()
            tempList.add(videoInfo)
            // A one-item list opens at position 0. canRecord is true only for free works (price
            // 0).
            open(
                PublicVideoActivity::class.java,
                hashMapOf(
                    "currentType" to p.currentType,
                    "videoList" to tempList,
                    "position" to 0,
                    "isMine" to (videoInfo.modelInfo.userId == UserStore.getUserInfo(activity).id),
                    "canRecord" to (videoInfo.price == 0)
                )
            )
        } else {
            // Only the work id is passed when no model info is present.
            open(PublicVideoActivity::class.java, hashMapOf("workId" to videoInfo.workId))
        }
    }



    override fun onDestroyView() {
        super.onDestroyView()
        // initListener runs again when the view is recreated, so its subscriptions end with the view.
        Bus.unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        Bus.unregister(this)
    }

    companion object {
        /**
         * The bundle keys must match those read in onViewCreated. The type defaults to 0, the
         * public grid with drafts.
         */
        fun newInstance(userId: Int, type: Int = 0): NewVideoGridFragment {
            val f = NewVideoGridFragment()
            val args = Bundle()
            args.putInt("type", type)
            args.putInt("userId", userId)
            f.arguments = args
            return f
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadMore()
        // The footer is closed after 1500 ms, whether or not the presenter's request has finished
        // by then.
        refreshLayout.finishLoadMore(1500)
    }

    override fun getLayoutId(): Int {
        // This layout supplies mRefreshLayout, videoRecyclerView and llNoData through the
        // synthetic view import.
        return R.layout.me_my_video
    }
}
