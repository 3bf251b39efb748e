/*
 * Shows a feed of news entries in a paged RecyclerView and turns taps on their works into
 * playback, purchase or share dialogs. Pull-to-refresh and load-more both go through the
 * presenter, which returns results through setData, addData, noMoreData and onFinishRequest.
 * Tapping a work stores it in currentEntity and requests its video detail; showVideo then reads
 * currentEntity, so gotoPlay must run before it. RxBus events for share start, share success and
 * follow changes are registered against this fragment. The share handlers act only while
 * reallyShow is true, and the visibility callbacks keep that flag current.
 */
package com.bririza.miaomiaovr.newmsg.fragment

import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.base.frame.fragment.MVPFragment
import com.android.base.frame.title.ETitleType
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.config.PagingState
import com.bririza.miaomiaovr.detail.activity.ModelDetailActivity
import com.bririza.miaomiaovr.model.NewsEntity
import com.bririza.miaomiaovr.model.VideoInfo
import com.bririza.miaomiaovr.model.event.ShareOkEvent
import com.bririza.miaomiaovr.model.event.ShareStartEvent
import com.bririza.miaomiaovr.model.event.UpdateFocusStatus
import com.bririza.miaomiaovr.newmsg.MsgContract
import com.bririza.miaomiaovr.newmsg.adapter.NewsListAdapter
import com.bririza.miaomiaovr.newmsg.presenter.DynamicPresenter
import com.bririza.miaomiaovr.packet.activity.ChargeActivity
import com.bririza.miaomiaovr.score.EarnScoreActivity
import com.bririza.miaomiaovr.video.activity.SingleVideoActivity
import com.bririza.miaomiaovr.video.activity.VRX5WebPlayerActivity
import com.bririza.miaomiaovr.view.dialog.ChargeDialog
import com.bririza.miaomiaovr.view.dialog.ChargeOrShareDialog
import com.bririza.miaomiaovr.view.dialog.CoinOrScoreTipDialog
import com.bririza.miaomiaovr.view.dialog.PayScoreTipDialog
import com.bririza.miaomiaovr.view.dialog.PayTipDialog
import kotlinx.android.synthetic.main.fragment_msg_dynamic.*

class DynamicFragment : MVPFragment<DynamicPresenter>(), MsgContract.IDynamicList,
    NewsListAdapter.NewsListListener {


    // Built on first access in initData, so mContext must already be set by then.
    private val adapter: NewsListAdapter by lazy {
        NewsListAdapter(mContext)
    }
    // Set true just before the player opens and false whenever a buy, charge or share dialog is
    // shown instead.
    private var canPlay: Boolean = false

    override fun initData(savedInstanceState: Bundle?, parent: View?) {
        rv_list.layoutManager = LinearLayoutManager(mContext)
        adapter.newsListListener = this
        rv_list.adapter = adapter

        // With a page number above 2 the share is recorded at once; otherwise only the current
        // work's detail is reloaded. Page 3 records the share, page 2 reloads.
        Bus.observe<ShareOkEvent>()
            .subscribe {
                if (reallyShow) {
                    if (view?.isShown!!) {
                        if (PagingState.getPageNum() > 2) {
                            p.shareRecord()
                        } else {
                            //点了分享只触发refresh
                            refreshMyBuyVideo()
                        }
                    }
                }
            }.registerInBus(this)

        // This pairs with the success handler: for page numbers below 3 the share is recorded here
        // after 3000 ms, and for 3 or more only the success handler records it.
        Bus.observe<ShareStartEvent>()
            .subscribe {
                if (reallyShow) {
                    if (view?.isShown!!) {
                        if (PagingState.getPageNum() < 3) { //普通分享场景 延迟3秒后才回调次数
                            Handler().postDelayed({
                                p.shareRecord()
                            }, 3000L)
                        }
                    }
                }
            }.registerInBus(this)

        // Every user in every entry whose id matches is set to 1 when followed and 0 otherwise,
        // then the whole list is redrawn.
        Bus.observe<UpdateFocusStatus>()
            .subscribe { updateFocusStatus ->
                adapter.data.forEach { news ->
                    news.userList?.forEach { user ->
                        if (user.userId == updateFocusStatus.userId) {
                            user.relation = if (updateFocusStatus.isFocus) 1 else 0
                        }
                    }
                }
                adapter.notifyDataSetChanged()
            }.registerInBus(this)

        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Refresh and load-more call the same loadList, with no argument saying which
                // gesture started it.
                p.loadList()
            }

        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {

            override fun onLoadMore(it: RefreshLayout) {
                p.loadList()
            }

        })
        refreshLayout.autoRefresh()
    }

    override fun getCurrentActivity(): FragmentActivity? {
        return activity
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_msg_dynamic
    }

    override fun setData(data: List<NewsEntity>) {
        // Replaces the whole list, while addData appends a page.
        adapter.setNewData(data)
    }

    override fun addData(data: List<NewsEntity>) {
        adapter.addData(data)
    }

    override fun showEmptyView() {
        // An empty result reuses the no-more-data footer, so load-more stays disabled.
        noMoreData()
    }

    // Both are closed because either gesture may have started the request.
    override fun onFinishRequest() {
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }


    override fun noMoreData() {
        refreshLayout.finishLoadMoreWithNoMoreData()
    }

    // Same matching as the follow event, but it stores the relation value passed in as it is.
    override fun updateFocus(userId: Int, relation: Int) {
        adapter.data.forEach { entity ->
            entity?.userList?.forEach {
                if (it.userId == userId) {
                    it.relation = relation
                }
            }
        }
        adapter.notifyDataSetChanged()
    }

    override fun showVideo(video: VideoInfo) {
        // A vrType of 0 always opens the single-video screen. Otherwise the first flag equal to 1
        // wins, in the order canPlay, canUseScore, canBuy, canShare. For example canPlay 0,
        // canUseScore 0, canBuy 1 and canShare 1 gives the coin or score dialog.
        if (currentEntity.vrType == 0) {
            open(SingleVideoActivity::class.java, mapOf("video" to video))
        } else {
            if (video.canPlay == 1) {
                toPlayVideo(video)
            } else if (video.canUseScore == 1) {
                //canPayScore
                payScoreDialog(video)
            } else if (video.canBuy == 1) {
                scoreCoinDialog(video)
            } else if (video.canShare == 1) {
                showChargeOrShareDialog(video.workId)
            } else {
                //想兑换充值
                showChargeDialog(video)
            }
        }
    }

    private fun showChargeDialog(info: VideoInfo) {
        // Confirm opens charging and cancel opens score earning, so both buttons navigate.
        CoinOrScoreTipDialog(activity!!, object : CoinOrScoreTipDialog.IPayTipDialogListener {
            override fun onConfirm() {
                open(ChargeActivity::class.java)
            }

            override fun onCancel() {
                open(EarnScoreActivity::class.java)
            }

        }).show()
    }

    /**
     * 积分足够时可点击直接购买
     */
    private fun payScoreDialog(video: VideoInfo) {
        PayScoreTipDialog(
            activity!!,
            video.price.toInt(),
            video.buyExpireDays,
            object : PayScoreTipDialog.PayTipDialogListener {
                override fun onConfirm() {
                    // Confirming pays for the work by its workId.
                    p.toPayCoinOrScore(video.workId)
                }

            }).show()
    }

    /**
     * 积分足够且是点击积分或VR币时
     */
    private fun scoreCoinDialog(video: VideoInfo) {
        canPlay = false
        PayTipDialog(
            activity!!,
            video.price.toInt(),
            video.buyExpireDays,
            object : PayTipDialog.IPayTipDialogListener {
                override fun confirm() {
                    // Uses the same payment call as the score dialog.
                    p.toPayCoinOrScore(video.workId)
                }

            }).show()
    }

    private fun showChargeOrShareDialog(workId: Int) {
        canPlay = false

        val videoId = workId
        // Title and cover come from the entity stored by gotoPlay.
        val title = currentEntity.title
        val url = currentEntity.coverImg

        val chargeOrShareDialog = ChargeOrShareDialog(activity!!, workId, title, url)
        chargeOrShareDialog.show()
        // The workId is handed to PagingState.setPageSize and hasMore is set true right after the
        // dialog is shown.
        PagingState.setPageSize(videoId)
        PagingState.setHasMore(true)
    }

    /**
     * 显示支付提示弹窗，确认后显示充值弹窗
     */
    private fun showPayTipDialog(video: VideoInfo) {
        canPlay = false
        PayTipDialog(
            activity!!,
            video.price.toInt(),
            video.buyExpireDays,
            object : PayTipDialog.IPayTipDialogListener {
                override fun confirm() {
                    val videoId = video.workId
                    // Confirming opens a charge dialog for this work instead of paying.
                    ChargeDialog(activity!!, videoId).show()

                }

            }).show()
    }

    // Holds an empty bean until the first tap, so its fields start at their defaults.
    private var currentEntity: NewsEntity.WorkListBean = NewsEntity.WorkListBean()
    /**
     * 播放视频
     */
    override fun toPlayVideo(po: VideoInfo) {
        canPlay = true
        open(VRX5WebPlayerActivity::class.java, mapOf("videoInfo" to po))
    }

    override fun gotoPerson(userId: Int) {
        open(ModelDetailActivity::class.java, mapOf("userId" to userId))
    }

    override fun focus(userId: Int, relation: Int) {
        p.setFocus(userId, relation)
    }

    override fun gotoPlay(entity: NewsEntity.WorkListBean) {
        // Stored before the request so that showVideo and the share dialog use the work that was
        // tapped.
        currentEntity = entity
        p.getVideoDetail(currentEntity.workId)
    }

    override fun refreshMyBuyVideo() {
        // Skipped while the fragment is hidden. Otherwise it reloads the last tapped work, for
        // example after a share.
        if (userVisibleHint) {
            p.getVideoDetail(currentEntity.workId)
        }
    }

    // Starts true and is toggled by the four visibility callbacks below, which gate the share
    // handlers.
    private var reallyShow = true
    override fun onFirstUserInvisible() {
        super.onFirstUserInvisible()
        reallyShow = false

    }

    override fun onFirstUserVisible() {
        super.onFirstUserVisible()
        reallyShow = true
    }

    override fun onUserVisible() {
        super.onUserVisible()
        reallyShow = true
    }

    override fun onUserInvisible() {
        super.onUserInvisible()
        reallyShow = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun showToolBarType(): ETitleType {
        // Asks the base fragment for the overlapping title style.
        return ETitleType.OVERLAP_TITLE
    }
}
