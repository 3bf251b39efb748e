/*
 * Sends a VR service application and loads the current application details for the service record
 * screen. vrApply passes the whole response to the view, while getApplyInfo extracts the
 * ServiceInfo payload. Both reach the view through a safe call, so nothing happens if no view is
 * attached.
 */
package com.bririza.miaomiaovr.user.login

import com.android.base.frame.mvp.BasePresenter
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.bririza.miaomiaovr.common.network.callback.DialogCallback
import com.bririza.miaomiaovr.common.network.callback.JsonCallback
import com.bririza.miaomiaovr.common.network.model.LzyResponse
import com.bririza.miaomiaovr.model.ServiceInfo
import com.bririza.miaomiaovr.user.activity.ServiceRecordActivity

class ServicePresenter : BasePresenter<ServiceRecordActivity>() {

    fun vrApply() {
        OkGo.post<LzyResponse<Any>>("https://api.service-host.example/serve/vrApply")
            .execute(object : DialogCallback<LzyResponse<Any>>(view) {
                override fun onSuccess(response: Response<LzyResponse<Any>>) {
                    super.onSuccess(response)
                    // The full response is passed on, so the view reads whatever fields it needs
                    // itself.
                    view?.commitSuccess(response)
                }
            })
    }

    fun getApplyInfo() {
        OkGo.get<LzyResponse<ServiceInfo>>("https://api.service-host.example/serve/getApplyInfo")
            .execute(object : JsonCallback<LzyResponse<ServiceInfo>>(view) {
                override fun onSuccess(response: Response<LzyResponse<ServiceInfo>>) {
                    // The reply must carry data, since a null body or null data fails the cast to
                    // the non-null ServiceInfo and throws.
                    view?.setData(response.body()?.data as ServiceInfo)
                }
            })
    }
}
