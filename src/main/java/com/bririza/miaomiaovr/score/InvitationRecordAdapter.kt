/*
 * Renders each InvitationRecord as one text row joining the record's creation date, the invited
 * user's nickname and the invite code.
 */
package com.bririza.miaomiaovr.score

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.model.InvitationRecord

class InvitationRecordAdapter(): BaseQuickAdapter<InvitationRecord, BaseViewHolder>(R.layout.item_invitation, ArrayList()) {

    override fun convert(helper: BaseViewHolder?, item: InvitationRecord?) {
        if (helper != null) {
            // A null item or nested field prints as the text "null" in the template.
            helper.setText(R.id.tv_text, "${item?.inviteRecord?.createDate} 用户 ${item?.toUser?.nickName} 通过您的邀请码 ${item?.inviteRecord?.inviteCode} 注册成功")
        }
    }

}
