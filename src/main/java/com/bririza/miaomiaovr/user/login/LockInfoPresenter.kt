/*
 * Loads the list of lock settings with a parameterless GET and hands it to the non-age screen,
 * ignoring the reply if no view is attached.
 */
package com.bririza.miaomiaovr.user.login

import com.android.base.frame.mvp.BasePresenter
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.bririza.miaomiaovr.common.network.callback.JsonCallback
import com.bririza.miaomiaovr.common.network.model.LzyResponse
import com.bririza.miaomiaovr.model.LockInfo
import com.bririza.miaomiaovr.user.activity.NonAgeActivity

class LockInfoPresenter : BasePresenter<NonAgeActivity>() {


    fun getLockInfo() {
        OkGo.get<LzyResponse<List<LockInfo>>>("https://api.service-host.example/lock/getLockInfo")
            .execute(object : JsonCallback<LzyResponse<List<LockInfo>>>(view) {
                override fun onSuccess(response: Response<LzyResponse<List<LockInfo>>>) {
                    if (view == null) return
                    // A missing body or data field falls back to an empty list, so the view always
                    // receives a list rather than null.
                    view?.setData(response.body()?.data ?: emptyList())
                }
            })
    }
}
