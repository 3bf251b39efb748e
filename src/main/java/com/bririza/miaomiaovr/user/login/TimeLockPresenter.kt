/*
 * Sends the lock requests for ConfirmPwdActivity: unlocking with a password, with or without a
 * duration, and changing the lock password. Each method posts form parameters through OkGo with a
 * DialogCallback built on the current view. On success, the callback's base handling runs first,
 * then the view is told through setData or changePwdSuccess. No failure path is overridden, so
 * errors get only DialogCallback's own handling.
 */
package com.bririza.miaomiaovr.user.login

import com.android.base.frame.mvp.BasePresenter
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.bririza.miaomiaovr.common.network.callback.DialogCallback
import com.bririza.miaomiaovr.common.network.model.LzyResponse
import com.bririza.miaomiaovr.user.activity.ConfirmPwdActivity

class TimeLockPresenter: BasePresenter<ConfirmPwdActivity>() {

    /**
     * Same endpoint as openLock plus a duration field. Success reaches the view through the same
     * setData call, so the view cannot tell the two apart.
     */
    fun openLockTimed(type: Int,duration:Int ,password:String) {
        OkGo.post<LzyResponse<Any>>("https://app.example/lock/openLock")
            .params("type", type)
            .params("duration", duration)
            .params("password", password)
            .execute(object : DialogCallback<LzyResponse<Any>>(view) {
                override fun onSuccess(response: Response<LzyResponse<Any>>) {
                    // Runs DialogCallback's own success handling before the view is notified.
                    super.onSuccess(response)
                    // The safe call skips the notification if no view is attached when the
                    // response arrives.
                    view?.setData()
                }
            })
    }

    fun openLock(type: Int,password:String) {
        OkGo.post<LzyResponse<Any>>("https://app.example/lock/openLock")
            .params("type", type)
            .params("password", password)
            .execute(object : DialogCallback<LzyResponse<Any>>(view) {
                override fun onSuccess(response: Response<LzyResponse<Any>>) {
                    super.onSuccess(response)
                    view?.setData()
                }
            })
    }

    /**
     * The old and new passwords travel in one request. Success calls changePwdSuccess instead of
     * setData, so the view can tell this result apart from an unlock.
     */
    fun changePwd(type: Int,oldPwd:String,password:String) {
        OkGo.post<LzyResponse<Any>>("https://app.example/lock/changePwd")
            .params("type", type)
            .params("oldPassword", oldPwd)
            .params("newPassword", password)
            .execute(object : DialogCallback<LzyResponse<Any>>(view) {
                override fun onSuccess(response: Response<LzyResponse<Any>>) {
                    super.onSuccess(response)
                    view?.changePwdSuccess()
                }
            })
    }

}
