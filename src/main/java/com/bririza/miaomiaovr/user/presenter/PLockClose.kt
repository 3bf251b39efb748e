package com.bririza.miaomiaovr.user.presenter

import com.android.base.frame.presenter.XPresenter
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.bririza.miaomiaovr.common.network.callback.DialogCallback
import com.bririza.miaomiaovr.common.network.model.LzyResponse
import com.bririza.miaomiaovr.user.activity.CloseTimeLockActivity

class PLockClose : XPresenter<CloseTimeLockActivity>() {

    /**
     * This is the same verification request as PChangePwd.verifyLock. A true result forwards the
     * entered password, and anything else calls onVerifyFailed.
     */
    fun verifyLock(type: Int, password: String?) {
        OkGo.post<LzyResponse<Boolean>>("https://app.vrhost.example/lock/verifyLock")
            .params("type", type)
            .params("password", password)
            .execute(object : DialogCallback<LzyResponse<Boolean>>(v) {
                override fun onSuccess(response: Response<LzyResponse<Boolean>>) {
                    if (v == null) return
                    if (response.body().data) {
                        v?.onVerifySuccess(password.toString())
                    } else {
                        v?.onVerifyFailed()
                    }
                }
            })
    }

    /**
     * Closes the lock of the given type. The response body is never read; onCloseSuccess runs on
     * every success callback.
     */
    fun closeLock(type: Int, password: String) {
        OkGo.post<LzyResponse<Any>>("https://app.vrhost.example/lock/closeLock")
            .params("type", type)
            .params("password", password)
            .execute(object : DialogCallback<LzyResponse<Any>>(v) {
                override fun onSuccess(response: Response<LzyResponse<Any>>) {
                    if (v == null) return
                    v?.onCloseSuccess()
                }
            })
    }
}
