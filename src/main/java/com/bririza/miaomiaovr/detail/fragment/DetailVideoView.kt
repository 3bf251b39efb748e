/*
 * Fragment that shows a creator's works in a two-column grid with load-more paging. The presenter
 * keeps the user id and fetches pages, and the public methods here apply each result by replacing
 * the grid, appending to it or marking the end. The play, unlock, buy, share and unavailable
 * methods each open the matching screen, dialog or toast for one work.
 */
package com.bririza.miaomiaovr.detail.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.android.base.frame.fragment.MVPFragment
import com.android.base.frame.title.ETitleType
import com.android.base.tools.ToastUtils2
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.detail.presenter.WorkListPresenter
import com.bririza.miaomiaovr.model.VideoInfo
import com.bririza.miaomiaovr.video.activity.PublicVideoActivity
import com.bririza.miaomiaovr.video.adapter.GridVideoAdapter
import com.bririza.miaomiaovr.view.dialog.ChargeDialog
import com.bririza.miaomiaovr.view.dialog.ChargeOrShareDialog
import com.bririza.miaomiaovr.view.dialog.PayScoreTipDialog
import com.bririza.miaomiaovr.view.dialog.PayTipDialog
import kotlinx.android.synthetic.main.me_item_video.*

/**
 * ModelDetailFragment's second tab: a creator's works of type 1, paged by detail.presenter.WorkListPresenter.
 */
class DetailVideoView : MVPFragment<WorkListPresenter>(), OnLoadMoreListener {

    private val videoAdapter by lazy { GridVideoAdapter(context, 1) }

    override fun getLayoutId(): Int = R.layout.me_item_video

    override fun showToolBarType(): ETitleType = ETitleType.OVERLAP_TITLE

    override fun initData(savedInstanceState: Bundle?, parent: View?) {
        // Requires the userId argument set by newInstance, and overwrites any value setParam gave
        // before this point.
        p.modelUserId = arguments!!.getInt("userId")
        videoRecyclerView.layoutManager = GridLayoutManager(context, 2)
        videoRecyclerView.adapter = videoAdapter
        // A tap passes the tapped item's workId to the presenter, and the grid itself decides
        // nothing about playing or paying.
        videoAdapter.setOnItemClickListener { _, _, position -> p.loadDetail(videoAdapter.data[position].workId) }
        mRefreshLayout.setOnLoadMoreListener(this)
        loadData2()
    }

    fun setParam(userId: Int) {
        // Does nothing while the presenter is null; the new id takes effect from the next
        // loadData2.
        p?.modelUserId = userId
    }

    fun clearData() {
        videoAdapter.setNewData(ArrayList())
    }

    fun loadData2() {
        // Clears the no-more flag left by showNoMoreWorks so paging can resume, then asks for the
        // first page.
        mRefreshLayout.setNoMoreData(false)
        p.refresh(true)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        p.refresh(false)
    }

    fun replaceWorks(works: List<VideoInfo>) {
        videoAdapter.setNewData(works)
        // Hides the empty view even for an empty list; only showNoMoreWorks shows it, and only
        // when the grid has no items.
        llNoData.visibility = View.GONE
        mRefreshLayout.finishLoadMore()
    }

    fun appendWorks(works: List<VideoInfo>) {
        videoAdapter.addData(works)
        mRefreshLayout.finishLoadMore()
    }

    fun showNoMoreWorks() {
        mRefreshLayout.finishLoadMoreWithNoMoreData()
        llNoData.visibility = if (videoAdapter.data.isEmpty()) View.VISIBLE else View.GONE
    }

    fun playVideo(videoInfo: VideoInfo) {
        open(PublicVideoActivity::class.java, mapOf("workId" to videoInfo.workId))
    }

    fun showScoreUnlock(videoInfo: VideoInfo) {
        PayScoreTipDialog(activity!!, videoInfo.price.toInt(), videoInfo.buyExpireDays, object : PayScoreTipDialog.PayTipDialogListener {
            override fun onConfirm() {
                p.buyWork(videoInfo.workId)
            }
        }).show()
    }

    fun showBuyDialog(workId: Int, videoInfo: VideoInfo) {
        PayTipDialog(activity!!, videoInfo.price.toInt(), videoInfo.buyExpireDays, object : PayTipDialog.IPayTipDialogListener {
            override fun confirm() {
                // Confirming the price tip opens ChargeDialog for the same workId.
                ChargeDialog(activity!!, workId).show()
            }
        }).show()
    }

    fun showShareDialog(workId: Int) {
        ChargeOrShareDialog(activity!!, workId, "", "").show()
    }

    fun showUnavailable(videoInfo: VideoInfo) {
        ToastUtils2.show(activity, "作品暂不可观看")
    }

    fun onTransferDone() {
        // Reloads from the first page.
        loadData2()
    }

    companion object {
        fun newInstance(userId: Int): DetailVideoView {
            val fragment = DetailVideoView()
            // Stores userId under the key that initData reads.
            fragment.arguments = Bundle().apply { putInt("userId", userId) }
            return fragment
        }
    }
}
