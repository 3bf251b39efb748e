/*
 * Reads service application info and posts to serve/vrApply with no parameters for
 * ServiceRecordActivity. Each request is a single OkGo call whose result goes straight to the
 * view.
 */
package com.bririza.miaomiaovr.user.presenter

import com.android.base.frame.presenter.XPresenter
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.bririza.miaomiaovr.common.network.callback.DialogCallback
import com.bririza.miaomiaovr.common.network.callback.JsonCallback
import com.bririza.miaomiaovr.common.network.model.LzyResponse
import com.bririza.miaomiaovr.model.ServiceInfo
import com.bririza.miaomiaovr.user.activity.ServiceRecordActivity

class PService : XPresenter<ServiceRecordActivity>() {

    fun getApplyInfo() {
        OkGo.get<LzyResponse<ServiceInfo>>("https://app.vrhost.example/serve/getApplyInfo")
            .execute(object : JsonCallback<LzyResponse<ServiceInfo>>(v) {
                override fun onSuccess(response: Response<LzyResponse<ServiceInfo>>) {
                    // The safe calls skip setData when v or data is null.
                    response.body()?.data?.let { v?.setData(it) }
                }

            })
    }

    fun vrApply() {
        OkGo.post<LzyResponse<Any>>("https://app.vrhost.example/serve/vrApply")
            .execute(object : DialogCallback<LzyResponse<Any>>(v) {
                override fun onSuccess(response: Response<LzyResponse<Any>>) {
                    // The whole Response, not just its data, goes to the view without any check of
                    // the body; the call is skipped only when v is null.
                    v?.commitSuccess(response)
                }

            })
    }

}
