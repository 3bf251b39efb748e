/*
 * Pages through collected works of VR type 1 for VrFragment, picks an action from a chosen work's
 * play, buy and share flags, buys works and sends collect requests. load and loadSecretVideoList
 * share pageSecret and videoSecretList. A refresh resets both, each successful response appends to
 * the list and moves the page on, and the fragment reads the list through getVideoSecretList after
 * refreshVideoData. A purchase broadcasts RefreshMyBuyVideoEvent on the Bus before playback
 * starts.
 */
package com.bririza.miaomiaovr.user.presenter

import com.android.base.frame.presenter.XPresenter
import com.eightbitlab.rxbus.Bus
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.bririza.miaomiaovr.common.network.callback.DialogCallback
import com.bririza.miaomiaovr.common.network.callback.JsonCallback
import com.bririza.miaomiaovr.common.network.model.LzyResponse
import com.bririza.miaomiaovr.model.VideoInfo
import com.bririza.miaomiaovr.model.event.RefreshMyBuyVideoEvent
import com.bririza.miaomiaovr.user.fragment.VrFragment

class PMineVrColl : XPresenter<VrFragment>() {

    var userId: Int = 0;
    private val PageSize = 100
    /**
     * Next page to request, starting at 1; only load(true) resets it.
     */
    private var pageSecret = 1
    private var videoSecretList = ArrayList<VideoInfo>()
    /**
     * Returns the field itself, so the fragment sees every later append and clear.
     */
    fun getVideoSecretList(): ArrayList<VideoInfo> = videoSecretList

    /**
     * Passing true restarts from page 1 with an empty list before loading; false fetches the page
     * after the last one loaded.
     */
    fun load(isRefresh: Boolean) {
        if (isRefresh) {
            pageSecret = 1
            videoSecretList.clear()
        }
        loadSecretVideoList()
    }

    private fun loadSecretVideoList() {
        OkGo.get<LzyResponse<ArrayList<VideoInfo>>>("https://app.vrhost.example/work/collectWorkList")
            .params("vrType", 1)
            .params("page", pageSecret)
            .params("pageSize", PageSize)
            .execute(object : JsonCallback<LzyResponse<ArrayList<VideoInfo>>>(v.activity) {

                override fun onSuccess(response: Response<LzyResponse<ArrayList<VideoInfo>>>) {
                    if (v == null) {
                        return
                    }
                    val data = response.body().data
                    // An empty or null page adds nothing, yet the view is still refreshed and
                    // pageSecret still increases, so the next load asks for the page after it.
                    if (data == null || data.size == 0) {
                        //没有更多数据
                    } else {
                        videoSecretList?.addAll(data)
                    }
                    v.refreshVideoData()
                    pageSecret++
                }
            })
    }

    //获取作品详情
    fun getVideoDetail(workId: Int, workTitle: String?, videoCoverUrl: String?) {
        OkGo.get<LzyResponse<VideoInfo>>("https://app.vrhost.example/work/detail")
            .params("workId", workId)
            .execute(object : DialogCallback<LzyResponse<VideoInfo>>(v.activity) {
                override fun onSuccess(response: Response<LzyResponse<VideoInfo>>) {
                    if (v == null)
                        return
                    val data = response.body().data
                    // Flags are checked in order: canPlay 1 plays, else canBuy 1 shows the pay tip
                    // with true, else canShare 1 shows it with false, else the charge dialog
                    // opens. A work with canBuy 1 and canShare 1 therefore always gets the true
                    // variant. workTitle must be non-null in both pay-tip branches.
                    if (data.canPlay == 1) {
                        v.toPlayVideo(data)
                    } else if (data?.canBuy == 1) {
                        v.showPayTipDialog(workId, data, workTitle!!, true)
                    } else if (data.canShare == 1) {
                        // The share branch replaces simpleWork with one built from the caller's
                        // cover URL before the dialog receives the work.
                        data.simpleWork = VideoInfo.SimpleWorkBean(videoCoverUrl)
                        v.showPayTipDialog(workId, data, workTitle!!, false)
                    } else {
                        v.showChargeDialog(workId,data)
                    }
                }
            })
    }


    /**
     * 购买视频
     * @param workId
     */
    fun toPayCoin(workId: Int) {
        OkGo.post<LzyResponse<VideoInfo>>("https://app.vrhost.example/order/buyWork")
            .params("workId", workId)
            .execute(object : DialogCallback<LzyResponse<VideoInfo>>(v.activity, "购买失败") {
                override fun onSuccess(response: Response<LzyResponse<VideoInfo>>) {
                    if (v == null) {
                        return
                    }
                    // The Bus event is sent before toPlayVideo, and the returned data must be
                    // non-null or the !! throws.
                    Bus.send(RefreshMyBuyVideoEvent())
                    v.toPlayVideo(response.body().data!!)
                }
            })
    }

    fun toSocialCollect(videoInfo: VideoInfo) {
        OkGo.post<LzyResponse<Any>>("https://app.vrhost.example/social/collect")
            .params("workId", videoInfo.simpleWork.workId)
            .params("status", 0)
            .execute(object : JsonCallback<LzyResponse<Any>>(v.activity) {
                override fun onSuccess(response: Response<LzyResponse<Any>>?) {
                    if (v == null) {
                        return
                    }
                    v?.cancelColl()
                }
            })
    }


}
