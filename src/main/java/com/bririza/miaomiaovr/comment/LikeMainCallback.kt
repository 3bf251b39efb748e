/*
 * Applies a confirmed like or unlike on a top-level comment. It copies the status that was sent,
 * shifts likeCnt by one and redraws that row in the popup's list. A failed request leaves the
 * comment unchanged.
 */
package com.bririza.miaomiaovr.comment

import android.content.Context
import com.bririza.miaomiaovr.comment.model.ParentComment
import com.bririza.miaomiaovr.common.network.callback.JsonCallback
import com.bririza.miaomiaovr.common.network.model.LzyResponse
import kotlin.jvm.internal.Ref

class LikeMainCallback(
    private val comment: ParentComment,
    private val ref: Ref.IntRef,
    context: Context?,
    private val popup: CommentPopup,
    private val position: Int
) :
    JsonCallback<LzyResponse<*>>(context) {
    override fun onError(response: com.lzy.okgo.model.Response<LzyResponse<*>>) {

    }

    override fun onSuccess(response: com.lzy.okgo.model.Response<LzyResponse<*>>) {
        // ref holds the status that was sent: 0 means the like was removed, so the count falls by
        // one; otherwise it rises by one.
        comment.commentInfo.isLike = ref.element
        if (ref.element == 0)
            comment.commentInfo.likeCnt--
        else
            comment.commentInfo.likeCnt++
        popup.items[position] = comment
        popup.multiTypeAdapter?.notifyItemChanged(position)
    }
}
