/*
 * Renders a message list in which each entry's item type (1–5) selects one of five row layouts:
 * followers, tips, likes, comments or replies, and system notices. convert branches on the
 * holder's view type, fills that layout's views from the MessageEntity fields and registers child
 * ids, so taps on avatars and action areas reach the adapter's item-child click listener.
 * getRelationLabel turns relation codes into label text for the tip and comment rows. The types
 * registered in init must match the item types the entities report.
 */
package com.bririza.miaomiaovr.newmsg.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.android.base.tools.image.ImageLoader
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.image.ImageLoadUtil
import com.bririza.miaomiaovr.image.TimeFormatUtil
import com.bririza.miaomiaovr.model.MessageEntity

class MsgAdapter : BaseMultiItemQuickAdapter<MessageEntity, BaseViewHolder> {

    /**
     * Starts with an empty backing list, so rows appear only after data is set on the adapter.
     */
    constructor() : super(ArrayList<MessageEntity>()) {
    }

    /**
     * Each number is an entity item type and the layout inflated for it; convert's branches use
     * the same five numbers.
     */
    init {
        addItemType(1, R.layout.item_fans)
        addItemType(2, R.layout.item_shang)
        addItemType(3, R.layout.item_zan)
        addItemType(4, R.layout.item_comment)
        addItemType(5, R.layout.item_sys_msg)
    }

    @SuppressLint("WrongConstant")
    override fun convert(helper: BaseViewHolder, item: MessageEntity) {
        when (helper.itemViewType) {
            1 -> { //粉丝列表
                item?.apply {
                    ImageLoadUtil.loadAvatar(mContext, avatarUrl, helper.getView<ImageView>(R.id.ivAvatar))
                    helper.setText(R.id.tvName, nickName)
                    helper.setText(R.id.tvDateTime, if (TextUtils.isEmpty(createDate)) "" else TimeFormatUtil.formatTimeAgo(createDate))
                    val btnFocus = helper.getView<TextView>(R.id.btnFocus)
                    // Relation 1 or 3 shows the followed label; any other value, e.g. 2, shows "+
                    // 关注" and marks the button selected so its drawable state differs from the
                    // followed case.
                    btnFocus.text = if (relation != 1 && relation != 3) "+ 关注" else "已关注"
                    btnFocus.isSelected = !(relation == 1 || relation == 3)
                }
                // Registered after filling the views so the host can tell avatar taps from
                // follow-button taps by view id.
                helper.addOnClickListener(R.id.ivAvatar, R.id.btnFocus)
            }
            2 -> {//打赏
                item?.apply {
                    ImageLoadUtil.loadAvatar(mContext, avatarUrl, helper.getView<ImageView>(R.id.ivAvatar))
                    helper.setText(R.id.tvName, nickName)
                    // The amount is concatenated into the text, e.g. amount 10 gives "打赏了你10喵币".
                    helper.setText(R.id.tvDesc, "打赏了你" + amount + "喵币")
                    helper.setGone(R.id.tvDesc, false)
                    // An empty createDate yields an empty time instead of being passed to the
                    // formatter.
                    helper.setText(2131297613, if (TextUtils.isEmpty(createDate)) "" else TimeFormatUtil.formatTimeAgo(createDate))
                    // relation is unwrapped here, unlike the comment branch, which passes it as
                    // is.
                    helper.setText(R.id.tvRelation, getRelationLabel(relation!!))
                    ImageLoadUtil.loadCircleImage(mContext, showPicUrl, helper.getView<ImageView>(R.id.ivCover),6)
                }

                helper.addOnClickListener(R.id.ivAvatar, 2131297000)
            }
            3 -> {//赞赏--点赞
                item?.apply {
                    ImageLoader.load(avatarUrl,helper.getView<ImageView>(R.id.ivAvatar))
                    helper.setText(R.id.tvName, nickName)
                    helper.setText(2131297613, if (TextUtils.isEmpty(createDate)) "" else TimeFormatUtil.formatTimeAgo(createDate))
                    // Type 1 means a liked work; any other type is treated as a liked comment.
                    var tvDesc = if (type == 1) "赞了你的作品" else "赞了你的评论"
                    ImageLoadUtil.loadCircleImage(mContext, showPicUrl, helper.getView<ImageView>(R.id.ivCover),6)

                    //还有其他人点赞
                    if (otherLikeUserList != null && otherLikeUserList.size > 0) {
                        // One other liker shows only the first avatar and hides the second; two
                        // show both; three or more hide both, yet the description still gets the
                        // "others" prefix.
                        when (otherLikeUserList.size) {
                            1 -> { //只取第一者的头像
                                helper.setVisible(R.id.ivCoveOne, true)
                                helper.setGone(R.id.ivCoverTwo, false)
                                helper.addOnClickListener(R.id.ivCoveOne)
                                ImageLoader.load((otherLikeUserList[0] as MessageEntity.OtherLikeUserListBean).avatarUrl,
                                    helper.getView<ImageView>(R.id.ivCoveOne))
                            }
                            2 -> {//取前两者的头像
                                helper.setVisible(R.id.ivCoveOne, true)
                                helper.setVisible(R.id.ivCoverTwo, true)
                                helper.addOnClickListener(R.id.ivCoveOne)
                                helper.addOnClickListener(R.id.ivCoverTwo)
                                ImageLoader.load((otherLikeUserList[0] as MessageEntity.OtherLikeUserListBean).avatarUrl,
                                    helper.getView<ImageView>(R.id.ivCoveOne))
                                ImageLoader.load((otherLikeUserList[1] as MessageEntity.OtherLikeUserListBean).avatarUrl,
                                    helper.getView<ImageView>(R.id.ivCoverTwo))
                            }
                            else -> {
                                helper.setGone(R.id.ivCoveOne, false)
                                helper.setGone(R.id.ivCoverTwo, false)
                            }
                        }
                        // Turns e.g. "赞了你的作品" into "等人赞了你的作品", so the name plus description reads
                        // as the user and others liking the work.
                        tvDesc = "等人" + tvDesc
                    } else {
                        // Rows are recycled, so both extra avatars must be hidden explicitly when
                        // there are no other likers, or a previous row's avatars would remain.
                        helper.setGone(R.id.ivCoveOne, false)
                        helper.setGone(R.id.ivCoverTwo, false)
                    }

                    helper.setText(R.id.tvDesc, tvDesc)
                }

                helper.addOnClickListener(R.id.ivAvatar, R.id.layoutZan)
            }
            4 -> {//评论回复内容
                item?.apply {
                    ImageLoadUtil.loadAvatar(mContext, avatarUrl, helper.getView<ImageView>(R.id.ivAvatar))
                    helper.setText(R.id.tvName, nickName)
                    helper.setText(R.id.tvContent, content)
                    helper.setGone(R.id.tvContent, false)
                    helper.setText(2131297613, if (TextUtils.isEmpty(createDate)) "" else TimeFormatUtil.formatTimeAgo(createDate))
                    // Type 1 is a comment on a work; any other type is shown as a reply.
                    helper.setText(R.id.tvDesc, if (type == 1) "评论了你的作品" else "回复了你的作品")
                    helper.setText(R.id.tvRelation, getRelationLabel(relation))
                    ImageLoadUtil.loadCircleImage(mContext, showPicUrl, helper.getView<ImageView>(R.id.ivCover),6)
                }
                helper.addOnClickListener(R.id.ivAvatar, 2131296989)
            }
            5 -> {
                item?.apply {
                    helper.setText(R.id.tvTitle,title)
                    // Content is parsed as HTML with flags 0, the legacy parsing mode, so markup
                    // in system messages is rendered as styled text.
                    helper.setText(R.id.tvContent, HtmlCompat.fromHtml(content, 0))
                    // Unlike the other branches, createDate is formatted without an empty check.
                    helper.setText(2131297613, TimeFormatUtil.formatTimeAgo(createDate))
                }

                helper.addOnClickListener(R.id.rl_sys_info)

            }


        }
    }


    /**
     * Maps 1 to follow, 2 to fan, 3 to friend and any other value, e.g. 0, to stranger; the result
     * is never null despite the nullable return type.
     */
    private fun getRelationLabel(relation: Int): String? {
        var relationStr = "陌生";
        when (relation) {
            1 -> relationStr = "关注"
            2 -> relationStr = "粉丝"
            3 -> relationStr = "好友"
        }
        return relationStr;
    }

}
