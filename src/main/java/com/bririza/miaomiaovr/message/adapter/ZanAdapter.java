/*
 * Binds like notifications to item_zan. It fills in the avatar and name, a relative time, a
 * caption chosen by type, a rounded cover, and up to two extra avatars from otherLikeUserList.
 * Both extra avatar views are hidden at the start of every bind, and only lists of one or two
 * entries reveal them. Any non-empty list also adds a prefix to the caption. The avatar, row,
 * delete view and any shown extra avatar are registered as child-click targets.
 */
package com.bririza.miaomiaovr.message.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.android.base.tools.image.ImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.image.ImageLoadUtil;
import com.bririza.miaomiaovr.image.TimeFormatUtil;
import com.bririza.miaomiaovr.model.MsgZanInfo;

public class ZanAdapter extends BaseQuickAdapter<MsgZanInfo, BaseViewHolder> {

    public ZanAdapter() {
        super(R.layout.item_zan);
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgZanInfo item) {
        // Avatars here load through ImageLoader.load, not the ImageLoadUtil.loadAvatar call used
        // by the other adapters.
        ImageLoader.load(item.getAvatarUrl(), (ImageView) helper.getView(R.id.ivAvatar));
        helper.setText(R.id.tvName, item.getNickName());
        helper.setText(R.id.tvTime, TextUtils.isEmpty(item.getCreateDate()) ? "" : TimeFormatUtil.formatTimeAgo(item.getCreateDate()));
        // Type 1 picks the first caption; any other type picks the second.
        String str = item.getType() == 1 ? "赞了你的作品" : "赞了你的评论";

        ImageLoadUtil.loadCircleImage(mContext, item.getShowPicUrl(), (ImageView) helper.getView(R.id.ivCover), 6);

        // Both extra views are hidden first because view holders are reused, and a row could
        // otherwise still show avatars from an earlier item.
        helper.setGone(R.id.ivCoveOne, false);
        helper.setGone(R.id.ivCoverTwo, false);
        // A null or empty list skips the block, so both views stay hidden and the caption keeps no
        // prefix.
        if (item.getOtherLikeUserList() != null && item.getOtherLikeUserList().size() > 0) {
            if (item.getOtherLikeUserList().size() == 1) {
                helper.setVisible(R.id.ivCoveOne, true);
                helper.addOnClickListener(R.id.ivCoveOne);
                ImageLoader.load(item.getOtherLikeUserList().get(0).getAvatarUrl(), (ImageView) helper.getView(R.id.ivCoveOne));
            } else if (item.getOtherLikeUserList().size() == 2) {
                helper.setVisible(R.id.ivCoveOne, true);
                helper.setVisible(R.id.ivCoverTwo, true);
                helper.addOnClickListener(R.id.ivCoveOne);
                helper.addOnClickListener(R.id.ivCoverTwo);
                ImageLoader.load(item.getOtherLikeUserList().get(0).getAvatarUrl(), (ImageView) helper.getView(R.id.ivCoveOne));
                ImageLoader.load(item.getOtherLikeUserList().get(1).getAvatarUrl(), (ImageView) helper.getView(R.id.ivCoverTwo));
            } else {
                helper.setGone(R.id.ivCoveOne,false);
                helper.setGone(R.id.ivCoverTwo,false);
            }
            // Any non-empty list, of whatever size, puts the fixed prefix in front of the caption.
            str = "等人" + str;
        }

        helper.setText(R.id.tvDesc, str);

        helper.addOnClickListener(R.id.ivAvatar);
        helper.addOnClickListener(R.id.layoutZan);
        helper.addOnLongClickListener(R.id.layoutZan);
        helper.addOnClickListener(R.id.deleteOnClick);
    }
}
