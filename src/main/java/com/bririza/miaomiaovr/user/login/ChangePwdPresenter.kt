/*
 * Asks the server whether a lock password is correct and routes the answer to the change-password
 * screen. A confirmed password is handed on to the view's set-password step, and a rejected one
 * makes the view show its wrong-password error. A reply that arrives with no view attached is
 * dropped.
 */
package com.bririza.miaomiaovr.user.login

import com.android.base.frame.mvp.BasePresenter
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.bririza.miaomiaovr.common.network.callback.DialogCallback
import com.bririza.miaomiaovr.common.network.model.LzyResponse
import com.bririza.miaomiaovr.user.activity.ChangePwdActivity

class ChangePwdPresenter : BasePresenter<ChangePwdActivity>() {
    fun verifyLock(type: Int, password: String?) {
        OkGo.post<LzyResponse<Boolean>>("https://api.service-host.example/lock/verifyLock").params("type", type)
            .params("password", password).execute(object : DialogCallback<LzyResponse<Boolean>>(
                view
            ) {
                override fun onSuccess(response: Response<LzyResponse<Boolean>>) {
                    super.onSuccess(response)
                    // The reply can come back after the request was sent, so the view is checked
                    // first and the result is ignored if none is attached.
                    if (view == null) return
                    if (response.body().data) {
                        // A null password becomes the text "null" here, since toString on a null
                        // reference returns that string.
                        view?.openSetPassword(password.toString())
                    } else {
                        view?.showWrongPasswordError()
                    }
                }
            })
    }
}
