/*
 * Posts lock requests to a server with OkGo and reports success back through v. The two openLock
 * overloads hit the same endpoint and differ only in whether a duration field is sent. changePwd
 * posts the old and new passwords to a separate endpoint. Each request passes v to DialogCallback,
 * and its onSuccess calls into v only if v is non-null.
 */
package com.bririza.miaomiaovr.user.presenter

import com.android.base.frame.presenter.XPresenter
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.bririza.miaomiaovr.common.network.callback.DialogCallback
import com.bririza.miaomiaovr.common.network.model.LzyResponse
import com.bririza.miaomiaovr.user.activity.ConfirmPwdActivity

class PTimeLock : XPresenter<ConfirmPwdActivity>() {

    /**
     * Sends type, duration and password as form parameters.
     */
    fun openLock(type: Int, duration: Int, password: String) {
        val url: String = "https://api.example/lock/openLock"
        OkGo.post<LzyResponse<Any>>(url)
            .params("type", type)
            .params("duration", duration)
            .params("password", password)
            .execute(object : DialogCallback<LzyResponse<Any>>(v) {
                override fun onSuccess(response: Response<LzyResponse<Any>>) {
                    v?.setData()
                }
            })
    }

    /**
     * Same endpoint and success handling as the overload above, but no duration field is posted.
     */
    fun openLock(type: Int, password: String) {
        val url: String = "https://api.example/lock/openLock"
        OkGo.post<LzyResponse<Any>>(url)
            .params("type", type)
            .params("password", password)
            .execute(object : DialogCallback<LzyResponse<Any>>(v) {
                override fun onSuccess(response: Response<LzyResponse<Any>>) {
                    // If v is null when the response arrives, the safe call skips the update.
                    v?.setData()
                }
            })
    }

    fun changePwd(type: Int, oldPassword: String, password: String) {
        val url: String = "https://api.example/lock/changePwd"
        OkGo.post<LzyResponse<Any>>(url)
            .params("type", type)
            .params("oldPassword", oldPassword)
            .params("newPassword", password)
            .execute(object : DialogCallback<LzyResponse<Any>>(v) {
                override fun onSuccess(response: Response<LzyResponse<Any>>) {
                    // Success calls changePwdSuccess rather than setData, so v can tell a password
                    // change from an unlock.
                    v?.changePwdSuccess()
                }
            })
    }

}
