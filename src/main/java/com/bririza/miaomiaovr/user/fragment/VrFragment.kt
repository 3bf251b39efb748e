/*
 * Shows a user's collected VR videos in a two-column grid with pull-to-refresh and load-more, and
 * hands all loading and paying to the presenter `p`. `onViewCreated` wires the refresh layout,
 * passes `userId` from the arguments to the presenter, sets up the grid and adapter, subscribes to
 * bus events and then starts a refresh. Refresh, bus events and `cancelColl` reload the first page
 * with `p.load(true)`, while load-more uses `p.load(false)`. `refreshVideoData`, `toPlayVideo` and
 * the dialog methods are not called inside this fragment; they read presenter state or open
 * screens and dialogs. Bus subscriptions are tied to this fragment and dropped in `onDestroy`.
 */
package com.bririza.miaomiaovr.user.fragment

import android.app.Activity
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.android.base.frame.fragment.MVPFragment
import com.android.base.frame.title.ETitleType
import com.android.base.tools.DisplayUtils as DisplayUtil
import com.android.base.tools.ToastUtils2 as ToastUtil
import com.android.base.view.recycler.decoration.GridItemSpaceDecoration
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.config.UserStore as UserHolder
import com.bririza.miaomiaovr.model.VideoInfo
import com.bririza.miaomiaovr.model.event.DeleteCollItemEvent
import com.bririza.miaomiaovr.model.event.RefreshPublicVideoEvent
import com.bririza.miaomiaovr.user.adapter.CusChildVrCollAdapter
import com.bririza.miaomiaovr.user.presenter.PMineVrColl
import com.bririza.miaomiaovr.image.AlertDialogBuilder as IosAlertDialog
import com.bririza.miaomiaovr.video.activity.PublicVideoActivity
import com.bririza.miaomiaovr.view.dialog.ChargeDialog
import com.bririza.miaomiaovr.view.dialog.ChargeOrShareDialog
import com.bririza.miaomiaovr.view.dialog.PayTipDialog
import com.bririza.miaomiaovr.vr.VRX5WebPlayerActivity

import kotlinx.android.synthetic.main.me_item_video.*

class VrFragment : MVPFragment<PMineVrColl>(), OnRefreshListener, OnLoadMoreListener {

    // Built on first use, which is in `onViewCreated`; the cast throws `ClassCastException` if
    // `mContext` is not an Activity by then.
    private val videoAdapter: CusChildVrCollAdapter by lazy {
        CusChildVrCollAdapter(mContext as Activity)
    }

    val instance: VrFragment by lazy {
        this
    }

    override fun showToolBarType(): ETitleType? {
        return ETitleType.OVERLAP_TITLE
    }



    override fun getLayoutId(): Int {
        return R.layout.me_item_video
    }


    override fun initData(savedInstanceState: Bundle?, parentView: View) {

    }

    fun loadData() {
        p.load(true)
    }

    fun loadMore() {
        p.load(false)
    }

    //刷新收藏VR视频
    fun refreshVideoData() {
        // Stops the refresh spinner before the list is swapped.
        mRefreshLayout.finishRefresh()
        val videoList = p.getVideoSecretList()
        // Both branches hand the presenter's list to the adapter, so a null or empty result still
        // clears stale items; only the empty-state view differs.
        if (videoList == null || videoList.isEmpty()){
            videoAdapter.replaceData(p.getVideoSecretList())
            llNoData.visibility = View.VISIBLE
        }else {
            llNoData.visibility = View.GONE
            videoAdapter.replaceData(p.getVideoSecretList())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRefreshLayout.isEnableRefresh = true
        mRefreshLayout.setOnLoadMoreListener(this)
        mRefreshLayout.setOnRefreshListener(this)
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        // `getInstance` sets an empty Bundle, so there `getInt` returns Bundle's default 0; null
        // arguments would throw here.
        p.userId = arguments!!.getInt("userId")
        videoRecyclerView.layoutManager = GridLayoutManager(activity, 2)
        // The 2dp gap is converted to pixels, and the span of 2 matches the grid layout's two
        // columns.
        videoRecyclerView.addItemDecoration(GridItemSpaceDecoration(DisplayUtil.dip2px(context, 2f), 2))
        videoRecyclerView.adapter = videoAdapter
        //item监听
        videoAdapter.setOnItemClickListener { _, _, position ->
            val simpleWork = (p.getVideoSecretList()!![position] as VideoInfo).simpleWork
            p.getVideoDetail(simpleWork.workId, simpleWork.title, simpleWork.coverImg)
        }
        // Returning true consumes the long press so the normal click does not also fire; only the
        // confirm button triggers `toSocialCollect`.
        videoAdapter.setOnItemLongClickListener { adapter, view, position ->
            IosAlertDialog(mContext).setLayout(0).resetViews()
                .setTitle("确认取消收藏？")
                .setNegativeButton("取消", R.color.white, null)
                .setPositiveButton("确认", R.color.white) {
                    p.toSocialCollect(videoAdapter.data[position] as VideoInfo)
                }.show()
            true
        }
        initListener()
        // Posting delays `autoRefresh` until the layout is attached; it then fires `onRefresh`,
        // which loads the first page.
        mRefreshLayout.post {
            mRefreshLayout.autoRefresh() //第一次进入自动加载数据
        }
    }


    companion object {
        fun getInstance(title: String): VrFragment {
            val fragment = VrFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }


    override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadMore()
        // Hides the load-more footer after 1500 ms whether or not loading has finished.
        mRefreshLayout.finishLoadMore(1500)
    }

    /**
     * 删除收藏视频成功之后的回调
     */
    fun cancelColl(){
        // Reloads from the first page so the removed item disappears before the toast.
        loadData()
        ToastUtil.showShort(activity,"取消收藏成功")
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        p.load(true)
    }



    /**
     * 跳转可以播放的VR视频
     */
    fun toPlayVideo(videoInfo:VideoInfo){
        val  vrType = videoInfo.simpleWork.vrType
        // A `vrType` of 1 goes to the web VR player with the whole `VideoInfo`; any other value,
        // including 0, goes to `PublicVideoActivity`.
        if (vrType == 1) {
            open(VRX5WebPlayerActivity::class.java, hashMapOf(
                    "videoInfo" to videoInfo
            ))
        } else {
            if (videoInfo.modelInfo != null) {
                val videoList = arrayListOf(videoInfo)
                // Recording is allowed only for free videos, e.g. price 0 gives true and price 5
                // gives false; `isMine` compares the model owner's id with the stored user's id.
                val canRecord = videoInfo.price == 0 ///是否可以录屏
                open(PublicVideoActivity::class.java, hashMapOf(
                        "currentType" to 0,
                        "videoList" to videoList,
                        "position" to 0,
                        "isMine" to (videoInfo.modelInfo.userId == UserHolder.getUserInfo(activity).id),
                        "canRecord" to canRecord
                ))
            } else {
                // Without `modelInfo` only `workId` is passed, so the target screen gets no
                // ready-made list.
                open(PublicVideoActivity::class.java, hashMapOf(
                        "workId" to videoInfo.workId
                ))
            }
        }
    }

    /**
     * 显示支付提示框
     */
    fun showPayTipDialog(workId: Int, videoInfo: VideoInfo, workTitle: String, canBuy: Boolean) {
        // On confirm, `canBuy` decides whether to pay with coins through the presenter or to offer
        // charging or sharing with the video's cover image.
        PayTipDialog(
                activity!!,
                videoInfo.price,
                videoInfo.buyExpireDays,
                object : PayTipDialog.IPayTipDialogListener {
                    override fun confirm() {
                        if (canBuy) {
                            p.toPayCoin(workId)
                        } else  {
                            showChargeOrShareDialog(workId, workTitle, videoInfo.simpleWork.coverImg)
                        }
                    }
                }).show()
    }

    /**
     * 显示购买，分享提示框
     */
    fun showChargeOrShareDialog(workId: Int, workTitle: String, coverUrl: String) {
        ChargeOrShareDialog(activity!!, workId, workTitle, coverUrl).show()
    }

    /**
     * 显示充值弹窗
     */
    fun showChargeDialog(workId: Int, videoInfo: VideoInfo) {
        // Uses the same pay tip dialog as `showPayTipDialog`, but confirm always opens the charge
        // dialog for `workId`.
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

    /**
     * 监听收藏的变化
     */
    private fun initListener() {
        // Both events reload the first page; `registerInBus(this)` keys the subscriptions to this
        // fragment so `Bus.unregister(this)` can remove them.
        Bus.observe<RefreshPublicVideoEvent>()
            .subscribe {
                p.load(true)
            }.registerInBus(this)
        Bus.observe<DeleteCollItemEvent>()
            .subscribe {
                p.load(true)
            }.registerInBus(this)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Without this, the subscriptions would keep calling into the presenter after the fragment
        // is destroyed.
        Bus.unregister(this)
    }

}
