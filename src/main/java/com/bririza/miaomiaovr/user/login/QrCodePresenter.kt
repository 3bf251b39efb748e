/*
 * Fetches the user's QR code image source from the server, shows it, and can later save that image
 * to device storage. codeStr links the two steps: qrCodeMini fills it, and savePhotoToLocal loads
 * whatever it holds, so a fetch must succeed before a save has an image to load. Save results
 * reach the view as code 1 for success and 2 for failure.
 */
package com.bririza.miaomiaovr.user.login

import android.app.Activity
import com.android.base.frame.mvp.BasePresenter
import com.android.base.image.BitmapSaver
import com.bumptech.glide.Glide
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.bririza.miaomiaovr.common.network.callback.JsonCallback
import com.bririza.miaomiaovr.common.network.model.LzyResponse
import com.bririza.miaomiaovr.user.activity.MineQrCodeActivity
import java.util.concurrent.ExecutionException

class QrCodePresenter : BasePresenter<MineQrCodeActivity>() {
    /**
     * Image source returned by the server, kept as text; stays empty until qrCodeMini succeeds.
     */
    var codeStr = ""

    fun qrCodeMini(userId: String?) {
        OkGo.get<LzyResponse<String>>("https://api.service-host.example/qrCode/mini")
            .params("type", 1)
            .params("userId", userId)
            .execute(object : JsonCallback<LzyResponse<String>>(view) {
                override fun onSuccess(response: Response<LzyResponse<String>>) {
                    if (view == null) return
                    // Calling toString on the data stores a null value as the text "null" instead
                    // of failing.
                    codeStr = response.body().data.toString()
                    view?.showQrCode(codeStr)
                }

                // Only the parent handling runs; the view is not told about the error here.
                override fun onError(response: Response<LzyResponse<String>>?) {
                    super.onError(response)
                }
            })
    }

    fun savePhotoToLocal(activity: Activity) {
        // Download the QR code image off the main thread, then save it to local storage
        Thread(Runnable {
            try {
                // submit().get() blocks until Glide has produced the bitmap, which is why this
                // runs on its own thread.
                val bitmap =
                    Glide.with(activity).asBitmap().load(codeStr).submit()
                        .get()
                // If no bitmap comes back, neither callback fires and the view receives no result.
                if (bitmap != null) {
                    BitmapSaver.save(activity, bitmap,
                        object : BitmapSaver.Callback {
                            override fun onSuccess() {
                                view?.onSaveFinished(1)
                            }

                            override fun onFailure() {
                                view?.onSaveFinished(2)
                            }
                        })
                }
            } catch (e: InterruptedException) {
                // Interruption and load failures are logged and reported to the view as a failed
                // save.
                e.printStackTrace()
                view?.onSaveFinished(2)
            } catch (e: ExecutionException) {
                e.printStackTrace()
                view?.onSaveFinished(2)
            }
        }).start()
    }
}
