package com.bririza.miaomiaovr.user.presenter

import com.android.base.frame.presenter.XPresenter
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.bririza.miaomiaovr.common.network.callback.DialogCallback
import com.bririza.miaomiaovr.common.network.model.LzyResponse
import com.bririza.miaomiaovr.user.activity.ChangePwdActivity

class PChangePwd : XPresenter<ChangePwdActivity>() {
    /**
     * Asks the server whether the password matches the lock of this type. A true data field passes
     * the same password on; anything else calls showWrongPasswordError.
     */
    fun verifyLock(type: Int, password: String?) {
        OkGo.post<LzyResponse<Boolean>>("https://app.vrhost.example/lock/verifyLock")
            .params("type", type)
            .params("password", password)
            .execute(object : DialogCallback<LzyResponse<Boolean>>(v) {
                override fun onSuccess(response: Response<LzyResponse<Boolean>>) {
                    if (v == null) return
                    if (response.body().data) {
                        // On a null password, toString() passes on the text "null".
                        v?.openSetPassword(password.toString())
                    } else {
                        v?.showWrongPasswordError()
                    }
                }
            })
    }

}
