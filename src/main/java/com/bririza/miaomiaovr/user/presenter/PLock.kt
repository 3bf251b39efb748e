package com.bririza.miaomiaovr.user.presenter

import com.android.base.frame.presenter.XPresenter
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.bririza.miaomiaovr.common.network.callback.JsonCallback
import com.bririza.miaomiaovr.common.network.model.LzyResponse
import com.bririza.miaomiaovr.model.LockInfo
import com.bririza.miaomiaovr.user.activity.NonAgeActivity

class PLock : XPresenter<NonAgeActivity>() {
    /**
     * Fetches lock entries and passes the data list on to setData.
     */
    fun getLockInfo() {
        OkGo.get<LzyResponse<List<LockInfo?>?>?>("https://app.vrhost.example/lock/getLockInfo")
            .execute(object : JsonCallback<LzyResponse<List<LockInfo?>?>?>(v) {
                override fun onSuccess(response: Response<LzyResponse<List<LockInfo?>?>?>) {
                    if (v == null) {
                        return
                    }
                    // The cast only narrows the declared type. Element nullability is not checked
                    // at runtime, so null entries reach setData unchanged; no data is no lock.
                    v?.setData(response.body()?.data as List<LockInfo>? ?: emptyList())
                }
            })
    }
}
