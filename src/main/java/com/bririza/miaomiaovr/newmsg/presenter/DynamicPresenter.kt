/*
 * Fetches pages of news entries, follows or unfollows users, loads a video's details, buys a video
 * and records a share, each through an OkGo request whose callback reports back to the attached
 * view v. Only loadList keeps state of its own: the next page number, which advances after each
 * non-empty page. Successful follow and purchase calls also post refresh events on Bus. Callbacks
 * reach the view only through null checks on v, since a request may finish after the view has
 * gone.
 */
package com.bririza.miaomiaovr.newmsg.presenter

import android.app.Activity
import com.android.base.frame.presenter.XPresenter
import com.eightbitlab.rxbus.Bus
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.bririza.miaomiaovr.common.network.callback.DialogCallback
import com.bririza.miaomiaovr.common.network.callback.JsonCallback
import com.bririza.miaomiaovr.common.network.model.ErrorResp
import com.bririza.miaomiaovr.common.network.model.LzyResponse
import com.bririza.miaomiaovr.config.PagingState
import com.bririza.miaomiaovr.model.NewsEntity
import com.bririza.miaomiaovr.model.VideoInfo
import com.bririza.miaomiaovr.model.event.RefreshFocusEvent
import com.bririza.miaomiaovr.model.event.RefreshMyBuyVideoEvent
import com.bririza.miaomiaovr.model.event.RefreshPublicVideoEvent
import com.bririza.miaomiaovr.newmsg.MsgContract

class DynamicPresenter : XPresenter<MsgContract.IDynamicList>() {

    /**
     * Page to request next, starting at 1. It rises by one only when a page returns items, so a
     * failed or empty request asks for the same page again next time.
     */
    private var page = 1
    private val pageSize = 20

    fun loadList() {
        OkGo.get<LzyResponse<ArrayList<NewsEntity>>>("https://app.videoapp.example/news/list")
            .params("page", page)
            .params("pageSize", pageSize)
            .execute(object : JsonCallback<LzyResponse<ArrayList<NewsEntity>>>(v?.getCurrentActivity()){
                override fun onSuccess(response: Response<LzyResponse<ArrayList<NewsEntity>>>) {
                    val data: ArrayList<NewsEntity>? = response.body().data

                    // A null or empty result means an empty screen on the first page but the end
                    // of data on later pages. For example, if page 3 returns nothing after two
                    // full pages, noMoreData is called.
                    if (data == null || data.size == 0) {
                        if (page == 1) {
                            v?.showEmptyView()
                        } else {
                            v?.noMoreData()
                        }
                    } else {
                        // Page 1 replaces the view's data and later pages append to it. After page
                        // 1 loads, page becomes 2 and the next call appends.
                        if (page == 1) {
                            v?.setData(data)
                        } else {
                            v?.addData(data)
                        }
                        page++
                    }
                }

                override fun onError(err: ErrorResp) {
                    super.onError(err)
                }

                // Called once the request ends, after success or error alike, so the view is told
                // the request is over in both cases.
                override fun onFinish() {
                    v?.onFinishRequest()
                }
            })
    }
    /**
     * 关注和取关
     * @param id 被关注的用户Id
     * @param willFocus 操作
     */
    fun setFocus(id: Int, willFocus: Int) {
        OkGo.post<LzyResponse<*>>("https://app.videoapp.example/social/follow")
            .params("type", willFocus)
            .params("toUserId", id)
            .execute(object : JsonCallback<LzyResponse<*>>(v?.getCurrentActivity()) {
                // willFocus is sent as "type" and handed back unchanged, so the view applies
                // whatever value the caller chose.
                override fun onSuccess(response: Response<LzyResponse<*>>) {
                    v?.updateFocus(id, willFocus)

                    // 刷新所有的关注即公共视频
                    Bus.send(RefreshPublicVideoEvent())
                    Bus.send(RefreshFocusEvent())
                }
            })
    }

    /**
     * 获取视频详情
     */
    fun getVideoDetail(id: Int) {
        OkGo.get<LzyResponse<VideoInfo>>("https://app.videoapp.example/work/detail")
            .params("workId", id)
            .execute(object : DialogCallback<LzyResponse<VideoInfo>>(v?.getCurrentActivity()) {
                override fun onSuccess(response: Response<LzyResponse<VideoInfo>>) {
                    super.onSuccess(response)

                    // The response may arrive after the view detached. Returning here avoids using
                    // a missing view.
                    if (v == null) {
                        return
                    }
                    val videoInfo = response.body().data
                    v?.showVideo(videoInfo)
                }
            })
    }

    /**
     * 支付--使用苗点或者积分购买
     * @param workId
     */
    fun toPayCoinOrScore(workId: Int) {
        OkGo.post<LzyResponse<VideoInfo>>("https://app.videoapp.example/order/buyWork")
            .params("workId", workId)
            .execute(object : DialogCallback<LzyResponse<VideoInfo>>(v?.getCurrentActivity(), "购买失败") {
                override fun onError(response: Response<LzyResponse<VideoInfo>>) {
                    super.onError(response)
                }

                // Calling super first keeps DialogCallback's own success handling before the
                // result is used.
                override fun onSuccess(response: Response<LzyResponse<VideoInfo>>) {
                    super.onSuccess(response)

                    if (v == null) {
                        return
                    }
                    // 刷新视频列表
                    Bus.send(RefreshMyBuyVideoEvent())
                    // The video data returned by the purchase is passed to the view for playback,
                    // after the refresh event has been posted.
                    v.toPlayVideo(response.body().data)
                }
            })
    }

    /**
     * Takes all three parameters from the shared PagingState rather than from arguments, so
     * PagingState must be set before this is called.
     */
    fun shareRecord() {
        OkGo.post<LzyResponse<*>>("https://app.videoapp.example/social/transWork")
            .params("channel", PagingState.getPageNum())
            .params("workId", PagingState.getPageSize())
            .params("isForWatch", if (PagingState.isHasMore()) 1 else 0)
            .execute(object : JsonCallback<LzyResponse<*>>(v?.getCurrentActivity()) {
                override fun onSuccess(response: Response<LzyResponse<*>>) {
                    v?.refreshMyBuyVideo()
                }

                // PagingState is reset after success or failure alike, so its values serve a
                // single share request only.
                override fun onFinish() {
                    super.onFinish()
                    PagingState.reset()
                }
            })
    }
}
