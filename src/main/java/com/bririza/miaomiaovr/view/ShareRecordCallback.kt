/*
 * Handles the reply to SharePanel.shareRecord. On success it clears PagingState and posts
 * TransRecordOkEvent with the page size SharePanel read before sending, so listeners can react to
 * the recorded share.
 */
package com.bririza.miaomiaovr.view

import android.content.Context
import com.eightbitlab.rxbus.Bus
import com.lzy.okgo.model.Response
import com.bririza.miaomiaovr.common.network.callback.JsonCallback
import com.bririza.miaomiaovr.common.network.model.LzyResponse
import com.bririza.miaomiaovr.config.PagingState
import com.bririza.miaomiaovr.model.event.TransRecordOkEvent

class ShareRecordCallback(context: Context,
                          private val panel: SharePanel,
                          private val pageSize: Int) : JsonCallback<LzyResponse<*>>(context) {
    override fun onSuccess(response: Response<LzyResponse<*>>) {
        // Reset happens only after the server accepts the record. A failed request leaves
        // PagingState as it was.
        PagingState.reset()
        Bus.send(TransRecordOkEvent(pageSize))
    }

    /**
     * Errors are ignored: no event is posted and PagingState is left unchanged.
     */
    override fun onError(response: Response<LzyResponse<*>>) {

    }
}
