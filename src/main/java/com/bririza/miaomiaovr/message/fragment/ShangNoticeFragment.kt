/*
 * Shows a refreshable list of reward messages and routes taps on each row to other screens. Pages
 * are requested from the presenter with loadRewards, where true starts over on refresh and false
 * asks for more. The results come back through setNewData, addData and setNoMoreData. An EventBus
 * RefreshShangEvent starts a refresh from outside the fragment. Tapping a video reward first
 * fetches the work's detail and then picks the VR or plain player from its vrType.
 */
package com.bririza.miaomiaovr.message.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.android.base.frame.extend.IRefresh
import com.android.base.frame.fragment.MVPFragment
import com.android.base.frame.title.ETitleType
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.common.network.callback.DialogCallback
import com.bririza.miaomiaovr.common.network.model.LzyResponse
import com.bririza.miaomiaovr.detail.activity.ModelDetailActivity
import com.bririza.miaomiaovr.message.activity.SysMsgActivity
import com.bririza.miaomiaovr.message.adapter.ShangAdapter
import com.bririza.miaomiaovr.message.presenter.ShangPresenter
import com.bririza.miaomiaovr.model.MsgShangInfo
import com.bririza.miaomiaovr.model.VideoInfo
import com.bririza.miaomiaovr.model.event.RefreshShangEvent
import com.bririza.miaomiaovr.video.activity.PublicVideoActivity
import com.bririza.miaomiaovr.video.activity.VRX5WebPlayerActivity

import kotlinx.android.synthetic.main.fragment_notice.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ShangNoticeFragment : MVPFragment<ShangPresenter>() , IRefresh{

    private var adapter: ShangAdapter? = null

    /**
     * Index of the last tapped reward row; -1 until a row is tapped.
     */
    private var clickedPosition = -1

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    /**
     * Looks the layout up in mView, so it only works once the fragment's view has been inflated.
     */
    override fun getRefreshView(): SmartRefreshLayout = mView.findViewById(R.id.refreshLayout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so events reach this fragment only
        // between those two calls.
        EventBus.getDefault().register(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The order matters: initView creates the adapter, and initListener reaches it through
        // adapter?. and would attach nothing if it ran first. The first page is loaded only after
        // both.
        initView()
        initListener()
        p.loadRewards(true)
    }

    @Subscribe
    fun onEvent( result: RefreshShangEvent?){
        // The safe call covers an event that arrives while the view is absent. autoRefresh plays
        // the pull-down animation and refreshes as if the user had pulled.
        refreshLayout?.autoRefresh()
    }


    private fun initView() {
        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager

        adapter = ShangAdapter()

        recyclerView.adapter = adapter
    }

    //获取视频详情信息
    private fun getVideoInfo(workId: Int) {
        // The result picks the player. With vrType 1 the VR player gets the whole VideoInfo; with
        // any other value, such as 0, the public player gets only workId.
        OkGo.get<LzyResponse<VideoInfo>>("https://api.example/work/detail")
            .params("workId",workId)
            .execute(
                object : DialogCallback<LzyResponse<VideoInfo>>(activity){

                    override fun onSuccess(response: Response<LzyResponse<VideoInfo>>) {
                        super.onSuccess(response)
                        // Any exception while reading the body, for example a null data or
                        // simpleWork, is printed and no screen opens.
                        try {
                            val itemInfo: VideoInfo = response.body().data
                            val vrType = itemInfo.simpleWork.vrType
                            if (vrType == 1) {
                                //VR
                                open(VRX5WebPlayerActivity::class.java,
                                    mapOf("videoInfo" to itemInfo))
                            } else {
                                //非VR
                                open(PublicVideoActivity::class.java,
                                    mapOf("workId" to workId))
                            }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onError(response: Response<LzyResponse<VideoInfo>>) {
                        super.onError(response)
                    }
                }
            )

    }

    private fun initListener() {
        adapter?.setOnItemChildClickListener(object: BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                // Each branch handles one child view id inside a row; taps on other ids are
                // ignored.
                when(view.getId()) {
                    R.id.layoutSysNotice -> {
                        open(SysMsgActivity::class.java)
                    }
                    R.id.ivHead -> {
                        open(ModelDetailActivity::class.java,
                            mapOf("userId" to (this@ShangNoticeFragment.adapter?.data?.get(position)?.userId as Int)))

                    }
                    R.id.deleteOnClick -> {
                        val msgShangInfo = adapter?.getData()?.get(position) as MsgShangInfo
                        // The position goes along with the messageId, so the row index is still
                        // known once the delete finishes.
                        p.deleteReward(msgShangInfo.messageId, position)
                    }
                    R.id.shangLayout -> {//点击打赏 跳转详情

                        clickedPosition = position
                        val msgShangInfo = adapter?.getData()?.get(position) as MsgShangInfo
                        // Only type 1 leads anywhere; rewards of any other type ignore the tap.
                        if (msgShangInfo.type == 1) {
                            //视频

                            getVideoInfo((adapter!!.data[position] as MsgShangInfo).workId)
                        }
                    }
                }
            }
        })
    }



    override fun onRefresh() {
        // Clears an earlier end-of-list state so load-more works again after a refresh.
        refreshLayout.setNoMoreData(false)
        p.loadRewards(true)
    }

    override fun onLoad() {
        p.loadRewards(false)
    }


    fun setNewData(list: List<MsgShangInfo>) {
        // Replaces every row, so it is meant for the first page.
        adapter?.setNewData(list)
        refreshLayout.finishRefresh()
    }

    fun addData(list: List<MsgShangInfo>) {
        // Appends to the current rows, so it is meant for later pages.
        adapter?.addData(list)
        refreshLayout.finishRefresh()
    }

    fun refreshData(pos: Int) {
        // Only tells the adapter that a row was removed; the row's data is left as it is.
        adapter?.notifyItemRemoved(pos)
    }

    fun setNoMoreData() {
        // Stops load-more until onRefresh clears this state again.
        refreshLayout.finishLoadMoreWithNoMoreData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)

    }


    /**
     * Left empty because setup happens in onActivityCreated.
     */
    override fun initData(savedInstanceState: Bundle?, parent: View?) {
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_notice
    }


}
