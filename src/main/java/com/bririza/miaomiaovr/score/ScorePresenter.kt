/*
 * Fetches the score total and pages of score records over HTTP and pushes the results into the
 * IScoreMain view. The list keeps state across calls. page is the next page to fetch, isLading
 * blocks a second list request until onFinish clears it, and hasData records whether any records
 * are shown.
 */
package com.bririza.miaomiaovr.score

import com.android.base.frame.presenter.XPresenter
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.bririza.miaomiaovr.common.network.callback.JsonCallback
import com.bririza.miaomiaovr.common.network.model.ErrorResp
import com.bririza.miaomiaovr.common.network.model.LzyResponse
import com.bririza.miaomiaovr.model.ScoreInfo
import com.bririza.miaomiaovr.model.ScoreRecord

class ScorePresenter : XPresenter<IScoreMain>() {

    /**
     * Set before a list request and cleared only in onFinish, so at most one list request runs at
     * a time.
     */
    private var isLading = false

    private var page = 1

    private var pageSize = 20

    private var hasData = false

    fun getScoreInfo() {
        OkGo.get<LzyResponse<ScoreInfo>>("https://app.service.example/score/getInfo")
            .execute(object : JsonCallback<LzyResponse<ScoreInfo>>(v?.getActivity()) {
                override fun onSuccess(response: Response<LzyResponse<ScoreInfo>>) {
                    val scoreInfo = response.body().data
                    v?.setScoreInfo(scoreInfo)
                }
            })
    }

    fun getScoreList(refresh: Boolean) {
        if (isLading) {
            return
        }
        isLading = true

        // A refresh restarts at page 1. A load-more reuses page, which already points past the
        // last loaded page.
        if (refresh) {
            page = 1
        }

        OkGo.get<LzyResponse<ArrayList<ScoreRecord>>>("https://app.service.example/score/recordList")
            .params("page", page)
            .params("pageSize", pageSize)
            .execute(object : JsonCallback<LzyResponse<ArrayList<ScoreRecord>>>(v?.getActivity()) {
                override fun onSuccess(response: Response<LzyResponse<ArrayList<ScoreRecord>>>) {
                    val array = response.body().data
                    // Null or empty data on page 1 means there are no records; on a later page it
                    // means the end was reached, and page stays unchanged.
                    if (array == null || array.size == 0) {
                        if (page == 1) {
                            hasData = false
                            v?.showEmptyView()
                        } else {
                            v?.notMore()
                        }
                    } else {
                        if (page == 1) {
                            v?.setData(array)
                        } else {
                            v?.addData(array)
                        }
                        // Advanced only after a non-empty page: when page 1 returns 20 records,
                        // page becomes 2 for the next load-more.
                        page++
                        hasData = true
                    }
                }

                override fun onError(err: ErrorResp) {
                    super.onError(err)
                    // A failure shows the empty view only when no records are shown.
                    if (!hasData) {
                        v?.showEmptyView()
                    }
                }

                // Runs after success or error, releasing the guard and letting the view stop its
                // indicators.
                override fun onFinish() {
                    isLading = false
                    v?.onFinishRequest()
                }
            })
    }

}
