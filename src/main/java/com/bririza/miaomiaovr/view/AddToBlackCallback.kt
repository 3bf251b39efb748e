/*
 * Handles the reply to the blacklist request from SharePanel.addToBlack. It follows the same
 * success path as AddNoFeelCallback, posting a removal event for panel.position, and differs only
 * in its toast text.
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

class AddToBlackCallback(activity: Activity,
                         private val panel: SharePanel, private val flag: Int
) : DialogCallback<LzyResponse<*>>(activity) {
    override fun onSuccess(response: Response<LzyResponse<*>>) {
        super.onSuccess(response)
        // Flag 1 picks the L event, 2 the R event, and anything else the plain event. This lets
        // each list that hosts the panel remove its own item.
        when(flag){
            1 -> Bus.send(DeleteCurrentVideoItemEventL(panel.position))
            2 -> Bus.send(DeleteCurrentVideoItemEventR(panel.position))
            else -> Bus.send(DeleteCurrentVideoItemEvent(panel.position))
        }
        ToastUtils2.show(panel.context, "已经加入黑名单")
    }

    /**
     * Failures are ignored here: no event is posted, so the video stays visible.
     */
    override fun onError(response: Response<LzyResponse<*>>) {

    }
}
