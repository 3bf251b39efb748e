/*
 * Shows one of three video lists in a two-column grid with load-more paging, chosen by the type
 * argument: 0 for public works, 1 for private works and 2 for purchased works. The arguments set
 * by newInstance are copied into p, which holds the lists and does the loading. refreshVideoData
 * pushes the list for the current type into the adapter and shows the empty view when nothing is
 * there. Item taps either open a player directly or ask p for video details, and the dialog
 * methods drive the purchase, recharge and removal flows through p. RxBus events reload the list,
 * and their subscriptions are dropped when the view is destroyed.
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
import com.bririza.miaomiaovr.me.presenter.PVideoGridBuy
import com.bririza.miaomiaovr.model.VideoInfo
import com.bririza.miaomiaovr.model.event.RefreshBuyVideoEvent
import com.bririza.miaomiaovr.model.event.RefreshMyBuyVideoEvent
import com.bririza.miaomiaovr.model.event.RefreshPublicVideoEvent
import com.bririza.miaomiaovr.search.activity.SearchActivity
import com.bririza.miaomiaovr.image.AlertDialogBuilder
import com.bririza.miaomiaovr.video.activity.PublicVideoActivity
import com.bririza.miaomiaovr.video.adapter.BuyGridVideoAdapter
import com.bririza.miaomiaovr.view.dialog.ChargeDialog
import com.bririza.miaomiaovr.view.dialog.ChargeOrShareDialog
import com.bririza.miaomiaovr.view.dialog.PayTipDialog
import com.bririza.miaomiaovr.view.dialog.RePayTipDialog
import com.bririza.miaomiaovr.vr.VRX5WebPlayerActivity

import kotlinx.android.synthetic.main.me_my_cinema.*

/**
 * 作品视频网格列表fg
 */
class BuyVideoGridFragment : MVPFragment<PVideoGridBuy>(), OnLoadMoreListener{

    // Created in onViewCreated and null before that, which is why every use goes through safe
    // calls.
    private var videoAdapter: BuyGridVideoAdapter? = null

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun initData(savedInstanceState: Bundle?, parent: View?) {

        // Pull-to-refresh is switched off, so new data only comes from the first load, bus events
        // and load-more at the bottom.
        mRefreshLayout.setEnableRefresh(false)
        mRefreshLayout.setOnLoadMoreListener(this)
        // load(true) is the call loadData makes, while loadMore uses load(false) for further
        // items.
        p.load(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // arguments!! throws if the fragment was created without arguments, and a missing key
        // reads as 0, which selects the public list.
        p.userId = arguments!!.getInt("userId")
        p.currentType = arguments!!.getInt("type")

        videoAdapter = BuyGridVideoAdapter(mContext)

        // The item decoration's span count of 2 matches the grid's two columns, with 2dp spacing
        // between items.
        videoRecyclerView.layoutManager = GridLayoutManager(activity, 2)
        videoRecyclerView.addItemDecoration(GridSpaceItemDecoration(DisplayUtils.dip2px(context, 2f), 2))
        videoRecyclerView.adapter = videoAdapter
        videoAdapter?.setOnItemClickListener { _, _, position ->
            /**
             * 0 为公开作品列表
             * 1 为私密作品列表
             * 2 为购买列表的作品
             */
            if (p.currentType == 0) {
                //公开作品
                open(PublicVideoActivity::class.java, hashMapOf("currentType" to p.currentType, "videoList" to p.videoPublicList, "position" to position, "isMine" to true))
            } else {
                //私密作品&购买作品
                if (p.currentType == 1) {
                    // For type 1, the current user's own work, where modelInfo.userId equals the
                    // stored user id, plays at once. Any other work, including one with a null
                    // modelInfo, goes through getVideoDetail with its work id, title, cover and
                    // expire days.
                    val videoData = p.videoSecretList[position]
                    if(videoData?.modelInfo != null && videoData.modelInfo.userId == UserStore.getUserInfo(activity).id){
                        toPlayVideo(videoData)
                    }else{
                        // workId!! throws if simpleWork or its workId is null.
                        p.getVideoDetail(videoData?.simpleWork?.workId!!, videoData?.simpleWork?.title, videoData?.simpleWork?.coverImg, videoData?.expireDays)
                    }
                } else {
                    // Type 2, and any value other than 0 or 1, reads from the purchased list.
                    val workItem = p.videoBuyList[position]
                    p.getVideoDetail(workItem.simpleWork?.workId!!, workItem.simpleWork.title, workItem.simpleWork?.coverImg, workItem.expireDays )
                }
            }
        }
        initListener()
    }

    override fun getLayoutId(): Int {
        return R.layout.me_my_cinema
    }

    private fun initListener() {

        // This event reloads only when the purchased list is shown, while RefreshMyBuyVideoEvent
        // reloads whatever type is current.
        Bus.observe<RefreshBuyVideoEvent>()
                .subscribe { _ ->
                    if (p.currentType == 2) p.load(true)
                }
                .registerInBus(this)

        Bus.observe<RefreshMyBuyVideoEvent>()
                .subscribe { _ ->
                    p.load(true)
                }
                .registerInBus(this)

        // Both branches subscribe to RefreshPublicVideoEvent with the same reload, so types 0, 1
        // and 2 all reload on it, and any other type does not subscribe.
        when (p.currentType) {
            0 -> Bus.observe<RefreshPublicVideoEvent>()
                    .subscribe { _ ->
                        p.load(true)
                    }
                    .registerInBus(this)

            1,2 -> Bus.observe<RefreshPublicVideoEvent>()
                    .subscribe { _ ->
                        p.load(true)
                    }
                    .registerInBus(this)

        }
        tv_search.setOnClickListener{
            open(SearchActivity::class.java)
        }
    }

    // The success toast is shown right after the reload is started and does not wait for the
    // reload to finish.
    fun removeListRefresh() {
        loadData()
        ToastUtils2.showShort(activity, "移除成功")
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {

        loadMore()
        // The load-more footer closes after 1500 ms whether or not the load has completed.
        refreshLayout.finishLoadMore(1500)
    }

    fun loadData() {
        p.load(true)
    }

    fun loadMore() {
        p.load(false)
    }

    // Types 0 and 1 use replaceData while type 2 uses setNewData, and any other type leaves the
    // adapter unchanged.
    fun refreshVideoData() {
        when (p.currentType) {
            0 -> videoAdapter?.replaceData(p.videoPublicList)
            1 -> videoAdapter?.replaceData(p.videoSecretList)
            2 -> videoAdapter?.setNewData(p.videoBuyList)
        }

        // The !! throws if the adapter is not yet created. With three items llNoData is hidden,
        // and with zero it is shown.
        if (videoAdapter?.data?.size!! > 0) {
            llNoData.visibility = View.GONE
        } else {
            llNoData.visibility = View.VISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Subscriptions are made again in onViewCreated when the view is recreated.
        Bus.unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering again here also covers the case where the view was never created.
        Bus.unregister(this)
    }

    /**
     * 支付提示弹窗
     */
    fun showPayTipDialog(workId: Int, videoInfo: VideoInfo, workTitle: String, canBuy: Boolean) {
        // On confirm, canBuy pays with coins through toPayCoin, and otherwise the user is offered
        // recharge or sharing with the video's cover image.
        PayTipDialog(activity!!, videoInfo.price, videoInfo.buyExpireDays, object : PayTipDialog.IPayTipDialogListener {
            override fun confirm() {
                if (canBuy) {
                    p.toPayCoin(workId)
                } else {
                    showChargeOrShareDialog(workId, workTitle, videoInfo.simpleWork.coverImg)
                }
            }

        }).show()
    }

    /**
     * 充值或分享弹窗
     */

    fun showChargeOrShareDialog(workId: Int, workTitle: String, coverUrl: String) {
        ChargeOrShareDialog(activity!!, workId, workTitle, coverUrl).show()
    }

    fun showRePayTipDialog(workId: Int, videoInfo: VideoInfo) {
        // RePayTipDialog takes two listeners. The first asks for confirmation and then calls
        // removeExpireWork, and the second opens the recharge dialog.
        RePayTipDialog(activity!!, videoInfo.price, videoInfo.buyExpireDays, object : RePayTipDialog.IDeleteTipDialogListener {
            override fun confirm() {
                AlertDialogBuilder(mContext)
                        .setLayout(0)
                        .resetViews()
                        .setTitle("提示")
                        .setMessage("确认移除此作品？")
                        .setNegativeButton("取消", R.color.white, null)
                        .setPositiveButton("确认", R.color.white, View.OnClickListener {
                            p.removeExpireWork(workId)
                        }).show()
            }
        }, object : RePayTipDialog.IRePayTipDialogListener {
            override fun confirm() {
                ChargeDialog(activity!!, workId).show()
            }
        }).show()
    }

    fun showChargeDialog(workId: Int, videoInfo: VideoInfo) {
        // Shows the same price and expiry tip as showPayTipDialog, but confirming always opens
        // ChargeDialog.
        PayTipDialog(activity!!, videoInfo.price, videoInfo.buyExpireDays, object : PayTipDialog.IPayTipDialogListener {
            override fun confirm() {
                ChargeDialog(activity!!, workId).show()
            }
        }).show()
    }

    //新版的播放界面
    fun toPlayVideo(videoInfo: VideoInfo){
        // A vrType of 1 opens the web VR player with the whole VideoInfo.
        if (videoInfo.simpleWork.vrType==1){
            open(VRX5WebPlayerActivity::class.java, hashMapOf("videoInfo" to videoInfo))
        }else{
            if(videoInfo.modelInfo!=null){
                val list= ArrayList<VideoInfo?>()
                list.add(videoInfo)
                var canRecord=false
                // Only free videos get canRecord, so price 0 gives true and price 5 leaves it
                // false.
                if(videoInfo.price==0) canRecord=true
                // The player receives a one-item list at position 0, and isMine is true only when
                // the model's userId equals the stored user's id.
                open(PublicVideoActivity::class.java, hashMapOf("currentType" to p.currentType, "videoList" to list, "position" to 0, "isMine" to (videoInfo.modelInfo.userId == UserStore.getUserInfo(activity).id),"canRecord" to canRecord))

            }else{
                // Without modelInfo, only the workId is passed to the player.
                open(PublicVideoActivity::class.java, hashMapOf("workId" to videoInfo.workId))
            }
        }


    }


    companion object {

        /**
         * type defaults to 2, the purchased list.
         */
        fun newInstance(userId: Int, type: Int = 2) = BuyVideoGridFragment().apply {
            arguments = Bundle().apply {
                putInt("type", type)
                putInt("userId", userId)
            }
        }
    }
}
