/*
 * Fetches a QR code string for a user and saves the image it points to on the device for
 * MineQrCodeActivity. qrCodeMini stores the returned string in codeStr and shows it.
 * savePhotoToLocal later loads whatever codeStr holds, so it relies on qrCodeMini having succeeded
 * first. Results of the save reach the view through onSaveFinished.
 */
package com.bririza.miaomiaovr.user.presenter

import android.app.Activity
import com.android.base.frame.presenter.XPresenter
import com.android.base.image.BitmapSaver
import com.bumptech.glide.Glide
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.bririza.miaomiaovr.common.network.callback.JsonCallback
import com.bririza.miaomiaovr.common.network.model.LzyResponse
import com.bririza.miaomiaovr.user.activity.MineQrCodeActivity
import java.util.concurrent.ExecutionException

class PQrCode : XPresenter<MineQrCodeActivity>() {

    var codeStr = "";


    fun qrCodeMini(userId: String?) {
        OkGo.get<LzyResponse<String>>("https://app.vrhost.example/qrCode/mini")
            .params("type", 1)
            .params("userId", userId)
            .execute(object : JsonCallback<LzyResponse<String>>(v) {
                override fun onError(response: Response<LzyResponse<String>>) {
                    super.onError(response)
                }

                override fun onSuccess(response: Response<LzyResponse<String>>) {
                    if (v == null) return
                    // A null data field becomes the text "null" through Kotlin's nullable
                    // toString.
                    codeStr = response.body().data.toString()
                    v?.showQrCode(codeStr)

                }
            })
    }

    fun savePhotoToLocal(activity: Activity) {
        // Glide's submit().get() blocks until the bitmap is ready, so the loading runs on a new
        // thread rather than the caller's.
        Thread {
            try {
                val bitmap = Glide.with(activity)
                    .asBitmap()
                    .load(codeStr)
                    .submit()
                    .get()
                // A null bitmap ends the thread without any onSaveFinished call.
                if (bitmap != null) {
                    BitmapSaver.save(
                        activity,
                        bitmap,
                        object : BitmapSaver.Callback {
                            override fun onSuccess() {
                                // onSaveFinished receives 1 on success and 2 on failure.
                                v?.onSaveFinished(1)
                            }

                            override fun onFailure() {
                                v?.onSaveFinished(2)
                            }
                        })
                }
            } catch (e: InterruptedException) {
                e.printStackTrace()
                // Failures are posted to the UI thread before the view is told.
                activity.runOnUiThread { v?.onSaveFinished(2) }
            } catch (e: ExecutionException) {
                e.printStackTrace()
                activity.runOnUiThread { v?.onSaveFinished(2) }
            }
        }.start()
    }


}
