/*
 * Shows a user's videos in a grid whose content comes from a DetailWorksPresenter configured from
 * the fragment arguments. Results come in through addVideoData, refreshVideoData and setNoMore,
 * which fill the adapter, toggle the llNoData empty view and end the load-more state of
 * mRefreshLayout. Three event-bus subscriptions reload the list when purchase or public-video
 * events arrive and are released when the view or fragment is destroyed. Item taps and toPlayVideo
 * open player screens, while the dialog methods chain a pay tip into a charge dialog, a purchase
 * call or a charge-or-share dialog.
 */
package com.bririza.miaomiaovr.detail.fragment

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
import com.bririza.miaomiaovr.video.adapter.GridVideoAdapter
import com.bririza.miaomiaovr.me.presenter.DetailWorksPresenter
import com.bririza.miaomiaovr.model.VideoInfo
import com.bririza.miaomiaovr.model.event.RefreshBuyVideoEvent
import com.bririza.miaomiaovr.model.event.RefreshMyBuyVideoEvent
import com.bririza.miaomiaovr.model.event.RefreshPublicVideoEvent
import com.bririza.miaomiaovr.video.activity.PublicVideoActivity
import com.bririza.miaomiaovr.video.activity.VRX5WebPlayerActivity
import com.bririza.miaomiaovr.view.dialog.ChargeDialog
import com.bririza.miaomiaovr.view.dialog.ChargeOrShareDialog
import com.bririza.miaomiaovr.view.dialog.PayTipDialog

import kotlin.collections.mapOf
import kotlin.to

import kotlinx.android.synthetic.main.me_item_video.*

class VideoGridFragment : MVPFragment<DetailWorksPresenter>(), OnLoadMoreListener {

    // Created in onViewCreated; until then the ?. calls do nothing, while the !! in addVideoData,
    // refreshVideoData and setNoMore needs it to exist.
    private var videoAdapter: GridVideoAdapter? = null

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun initData(savedInstanceState: Bundle?, parent: View?) {
        // Load-more starts disabled here, so onLoadMore cannot fire until something enables it
        // again.
        mRefreshLayout.setEnableLoadMore(false)
        mRefreshLayout.setOnLoadMoreListener(this)
        // loadData makes the same call with true; loadMore passes false.
        p.refresh(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // arguments!! throws if the fragment was built without a Bundle, and a missing key reads
        // as 0 from getInt.
        p.modelUserId = arguments!!.getInt("userId")
        p.workType = arguments!!.getInt("type")
        videoAdapter = GridVideoAdapter(context, p.workType)
        // workType 0 gets three columns and any other type two; the decoration below repeats the
        // same test so its 2dp spacing matches the column count.
        val manager = GridLayoutManager(context, if (p.workType == 0) 3 else 2)
        videoRecyclerView.layoutManager = manager
        videoRecyclerView.addItemDecoration(
            GridSpaceItemDecoration(
                DisplayUtils.dp(context, 2f),
                if (p.workType == 0) 3 else 2
            )
        )
        videoRecyclerView.adapter = videoAdapter
        // Passes the adapter's whole current list, the tapped index and the presenter's page, with
        // "from" fixed to 2.
        videoAdapter?.setOnItemClickListener { adapter, view, position ->
            open(
                PublicVideoActivity::class.java,
                mapOf(
                    "currentType" to p.workType,
                    "videoList" to adapter.data,
                    "position" to position,
                    "from" to 2,
                    "userId" to p.modelUserId,
                    "page" to p.page
                )
            )
        }
        subscribeEvents()
    }

    private fun subscribeEvents() {
        val buySubscription = Bus.observe<RefreshBuyVideoEvent>()
            .subscribe {
                // Purchase events reload only a type 2 list, while the other two events reload any
                // type.
                if (p.workType == 2)
                    loadData()
            }
        // All three subscriptions are tied to this fragment and released together by
        // Bus.unregister in onDestroyView.
        buySubscription.registerInBus(this)

        val myBuySubscription = Bus.observe<RefreshMyBuyVideoEvent>()
            .subscribe {
                //刷新数据
                loadData()
            }
        myBuySubscription.registerInBus(this)


        val publicSubscription = Bus.observe<RefreshPublicVideoEvent>()
            .subscribe {
                //刷新数据
                loadData()
            }
        publicSubscription.registerInBus(this)


    }

    fun loadData() {
        // Clears the no-more-data state left by setNoMore before reloading, so load-more is not
        // left blocked after the list starts over.
        mRefreshLayout.setNoMoreData(false)
        p.refresh(true)
    }

    private fun loadMore() {
        p.refresh(false)
    }

    // Appends rather than replaces; the empty view shows only if the adapter still holds no items
    // after the append.
    fun addVideoData(data: List<VideoInfo>) {
        videoAdapter?.addData(data)
        if (videoAdapter?.data?.size!! > 0) llNoData.visibility = View.GONE
        else llNoData.visibility = View.VISIBLE
        mRefreshLayout.finishLoadMore()
    }

    // Replaces the whole list, then applies the same empty-view rule and ends any pending
    // load-more.
    fun refreshVideoData(data: List<VideoInfo>) {
        videoAdapter?.setNewData(data)
        if (videoAdapter?.data?.size!! > 0) llNoData.visibility = View.GONE
        else llNoData.visibility = View.VISIBLE
        mRefreshLayout.finishLoadMore()
    }

    override fun getLayoutId(): Int {
        return R.layout.me_item_video
    }

    override fun onDestroyView() {
        // Drops the subscriptions before the view goes away; onDestroy unregisters again.
        Bus.unregister(this)
        super.onDestroyView()
    }

    fun setParam(userId: Int) {
        // Changes the presenter's user and reloads through loadData, which also resets the
        // no-more-data state.
        p?.modelUserId = userId
        loadData()
    }

    fun clearData() {
        // Empties the adapter's list in place and redraws; the empty view is not updated here.
        videoAdapter?.data?.clear()
        videoAdapter?.notifyDataSetChanged()
    }

    fun showChargeDialog(workId: Int, videoInfo: VideoInfo) {
        // The price is passed through toInt, so any fractional part is dropped.
        PayTipDialog(
            activity!!,
            videoInfo.price.toInt(),
            videoInfo.buyExpireDays,
            object : PayTipDialog.IPayTipDialogListener {
                override fun confirm() {
                    ChargeDialog(
                        activity!!,
                        workId
                    ).show()
                }

            }).show()
    }

    fun showChargeOrShareDialog(workId: Int, workTitle: String, coverUrl: String) {
        ChargeOrShareDialog(
            activity!!,
            workId,
            workTitle,
            coverUrl
        ).show()
    }

    fun showPayTipDialog(workId: Int, videoInfo: VideoInfo, workTitle: String, canBuy: Boolean) {
        PayTipDialog(
            activity!!,
            videoInfo.price.toInt(),
            videoInfo.buyExpireDays,
            object : PayTipDialog.IPayTipDialogListener {
                // With canBuy true the presenter buys the work directly; otherwise the
                // charge-or-share dialog opens with the work's cover image.
                override fun confirm() {
                    if (canBuy) {
                        p.buyWork(workId)
                    } else {
                        showChargeOrShareDialog(workId, workTitle, videoInfo.simpleWork.coverImg)
                    }
                }

            }).show()
    }

    fun toPlayVideo(videoInfo: VideoInfo) {
        val vrType = videoInfo.simpleWork.vrType
        // vrType 1 goes to the web player; every other type opens PublicVideoActivity.
        if (vrType == 1) {
            //VR-X5视频，跳转到H5详情播放
            open(VRX5WebPlayerActivity::class.java, mapOf("videoInfo" to videoInfo))
        } else {
            // With modelInfo present the player gets a one-item list at position 0, isMine from
            // comparing the owner's userId with the stored user's id, and canRecord only when the
            // price converts to 0; without it only the workId is passed.
            if (videoInfo.modelInfo != null) {
                val list = arrayListOf<VideoInfo>()
                list.add(videoInfo)
                open(
                    PublicVideoActivity::class.java,
                    mapOf(
                        "currentType" to p.workType,
                        "videoList" to list,
                        "position" to 0,
                        "isMine" to (videoInfo.modelInfo.userId == UserStore.getUserInfo(
                            activity
                        ).id),
                        "canRecord" to (videoInfo.price.toInt() == 0)
                    )
                )
            } else {
                open(PublicVideoActivity::class.java, mapOf("workId" to videoInfo.workId))
            }
        }
    }

    companion object {
        /**
         * type becomes the presenter's workType, which sets the column count and which events
         * reload; id is read back as the presenter's modelUserId.
         */
        fun newInstance(type: Int, id: Int): VideoGridFragment {
            val fragment = VideoGridFragment()
            val b = Bundle()
            b.putInt("type", type)
            b.putInt("userId", id)
            fragment.arguments = b
            return fragment
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Bus.unregister(this)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadMore()
    }

    fun setNoMore() {
        // Marks the end of the data until loadData clears the flag, and updates the empty view
        // from the current item count.
        mRefreshLayout.finishLoadMoreWithNoMoreData()
        if (videoAdapter!!.data.size > 0) llNoData.visibility = View.GONE
        else llNoData.visibility = View.VISIBLE
    }

}
