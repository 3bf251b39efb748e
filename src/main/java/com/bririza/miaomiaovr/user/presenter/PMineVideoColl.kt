/*
 * Loads one page of collected works of VR type 0 for NorFragment, and sends collect requests with
 * status 0 whose success calls the fragment's cancelColl. Each request runs through OkGo and
 * reports back only while v is not null. No paging state is kept here, so the caller supplies
 * every page number.
 */
package com.bririza.miaomiaovr.user.presenter

import com.android.base.frame.presenter.XPresenter
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.bririza.miaomiaovr.common.network.callback.JsonCallback
import com.bririza.miaomiaovr.common.network.model.LzyResponse
import com.bririza.miaomiaovr.model.VideoInfo
import com.bririza.miaomiaovr.user.fragment.NorFragment

class PMineVideoColl : XPresenter<NorFragment>() {
    /**
     * Sent unchanged as pageSize on every collectWorkList request.
     */
    val pageSize = 200

    fun collectWorkList(page: Int) {
        OkGo.get<Any>("https://app.vrhost.example/work/collectWorkList")
            .params("vrType", 0)
            .params("page", page)
            .params("pageSize", pageSize)
            .execute(object : JsonCallback<Any>(v.activity) {
                override fun onError(response: Response<Any>) {
                    super.onError(response)
                }

                override fun onSuccess(response: Response<Any>) {
                    if (v == null) {
                        return
                    }
                    // The request is typed Any, so the body is cast here to LzyResponse of a
                    // VideoInfo list before its data is handed to the fragment.
                    val data: List<VideoInfo> = (response.body() as LzyResponse<List<VideoInfo>>).data
                    v?.setData(data)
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
