/*
 * Pages through the user's collected videos and lets the user remove one from the collection.
 * pageIndex is shared state: each non-empty page is appended to the fragment and advances it, so
 * the next collectWorkList call fetches the following page. An empty page or an error only asks
 * the fragment to update its empty state.
 */
package com.bririza.miaomiaovr.user.login

import com.android.base.frame.mvp.BasePresenter
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.bririza.miaomiaovr.common.network.callback.JsonCallback
import com.bririza.miaomiaovr.common.network.model.ErrorResp
import com.bririza.miaomiaovr.common.network.model.LzyResponse
import com.bririza.miaomiaovr.model.VideoInfo
import com.bririza.miaomiaovr.user.fragment.CollVideoFragment

class MineVideoCollPresenter : BasePresenter<CollVideoFragment>() {

    /**
     * Next page to request, counting from 1; only a non-empty reply moves it on, and being public
     * it can be set back by a caller.
     */
    var pageIndex = 1
    private val pageSize = 20

    fun collectWorkList() {
        OkGo.get<LzyResponse<List<VideoInfo>>>("https://api.service-host.example/work/collectWorkList")
            .params("vrType", 0).params("page", pageIndex)
            .params("pageSize", pageSize)
            .execute(object : JsonCallback<LzyResponse<List<VideoInfo>>>(view!!.activity) {

                override fun onSuccess(response: Response<LzyResponse<List<VideoInfo>>>) {
                    if (view == null) return

                    val list = response.body().data
                    // Example: with pageIndex 3, a reply of 20 videos appends them and sets
                    // pageIndex to 4, while an empty reply leaves it at 3.
                    if (list.isNotEmpty()) {
                        view?.addData(list)
                        pageIndex++
                    } else {
                        view?.updateEmptyState()
                    }
                }

                override fun onError(resp: ErrorResp?) {
                    super.onError(resp)
                    view?.updateEmptyState()
                }
            })
    }

    fun toSocialCollect(videoInfo: VideoInfo) {
        // Posts the video's work id with status 0; on success the fragment is told the
        // cancellation succeeded.
        OkGo.post<LzyResponse<Any>>("https://api.service-host.example/social/collect")
            .params("workId", videoInfo.simpleWork.workId).params("status", 0)
            .execute(object : JsonCallback<LzyResponse<Any>>(view!!.activity) {
                override fun onSuccess(response: Response<LzyResponse<Any>>?) {
                    if (view == null) return
                    view?.onCancelCollSuccess()
                }
            })
    }
}
