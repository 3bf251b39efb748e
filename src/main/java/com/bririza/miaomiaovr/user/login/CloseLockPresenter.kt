/*
 * Sends lock requests for the time-lock screen: verifyLock checks a password and closeLock turns
 * the lock off, and both post the lock type and password. Each reply reaches the view only while
 * one is attached, so a late response is ignored.
 */
package com.bririza.miaomiaovr.user.login

import com.android.base.frame.mvp.BasePresenter
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.bririza.miaomiaovr.common.network.callback.DialogCallback
import com.bririza.miaomiaovr.common.network.model.LzyResponse
import com.bririza.miaomiaovr.user.activity.CloseTimeLockActivity

class CloseLockPresenter : BasePresenter<CloseTimeLockActivity>() {
    fun closeLock(type: Int, password: String) {
        OkGo.post<LzyResponse<Any>>("https://api.service-host.example/lock/closeLock").params("type", type)
            .params("password", password)
            .execute(object : DialogCallback<LzyResponse<Any>>(view) {
                override fun onSuccess(response: Response<LzyResponse<Any>>) {
                    super.onSuccess(response)
                    if (view == null) return
                    // Success is reported without reading the response body; the view only learns
                    // that the call completed.
                    view?.onCloseSuccess()
                }
            })
    }

    fun verifyLock(type: Int, password: String?) {
        OkGo.post<LzyResponse<Boolean>>("https://api.service-host.example/lock/verifyLock").params("type", type)
            .params("password", password)
            .execute(object : DialogCallback<LzyResponse<Boolean>>(view) {
                override fun onSuccess(response: Response<LzyResponse<Boolean>>) {
                    super.onSuccess(response)
                    if (view == null) return
                    // A true data flag passes the entered password on to the view, and false
                    // reports the failure without it.
                    if (response.body().data) {
                        view?.onVerifySuccess(password.toString())
                    } else {
                        view?.onVerifyFailed()
                    }
                }
            })
    }
}
