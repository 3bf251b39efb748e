/*
 * Handles the reply to the "not interested" request that SharePanel.addNoFeel posts. On success it
 * posts a bus event asking the listening list to drop the item at panel.position, then shows a
 * confirmation toast.
 */
package com.bririza.miaomiaovr.view

import android.app.Activity
import com.android.base.tools.ToastUtils2
import com.eightbitlab.rxbus.Bus
import com.lzy.okgo.model.Response
import com.bririza.miaomiaovr.common.network.callback.DialogCallback
import com.bririza.miaomiaovr.common.network.model.LzyResponse
import com.bririza.miaomiaovr.model.event.DeleteCurrentVideoItemEvent
import com.bririza.miaomiaovr.model.event.DeleteCurrentVideoItemEventL
import com.bririza.miaomiaovr.model.event.DeleteCurrentVideoItemEventR

class AddNoFeelCallback(activity: Activity, private val panel: SharePanel, private val flag: Int) : DialogCallback<LzyResponse<*>>(activity) {
    override fun onSuccess(response: Response<LzyResponse<*>>) {
        super.onSuccess(response)
        // The flag comes from showSharePanel. 1 sends the L event, 2 sends the R event, and any
        // other value, for example 0, sends the plain event. All three carry the position stored
        // when the panel was last shown.
        when(flag){
            1 -> Bus.send(DeleteCurrentVideoItemEventL(panel.position))
            2 -> Bus.send(DeleteCurrentVideoItemEventR(panel.position))
            else -> Bus.send(DeleteCurrentVideoItemEvent(panel.position))
        }
        ToastUtils2.show(panel.context, "操作成功，将减少此类视频的推荐")
    }

    /**
     * A failed request sends no event and shows no toast, so the item stays in the list.
     */
    override fun onError(response: Response<LzyResponse<*>>) {

    }
}
