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

/**
 * Binds one like notification, with up to two extra liker avatars.
 */
public class ZanAdapter extends BaseQuickAdapter<MsgZanInfo, BaseViewHolder> {

    public ZanAdapter() {
        super(R.layout.item_zan);
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgZanInfo item) {
        ImageLoader.load(item.getAvatarUrl(), (ImageView) helper.b(R.id.ivAvatar));
        helper.a(R.id.tvName, item.getNickName());
        helper.a(R.id.tvTime, TextUtils.isEmpty(item.getCreateDate()) ? "" : TimeFormatUtil.formatTimeAgo(item.getCreateDate()));
        // Type 1 is a like on a work; any other type is a like on a comment.
        String str = item.getType() == 1 ? "赞了你的作品" : "赞了你的评论";

        ImageLoadUtil.loadCircleImage(mContext, item.getShowPicUrl(), (ImageView) helper.b(R.id.ivCover), 6);

        // A null or empty list skips this block and keeps the plain description.
        if (item.getOtherLikeUserList() != null && item.getOtherLikeUserList().size() > 0) {
            if (item.getOtherLikeUserList().size() == 1) {
                helper.b(R.id.ivCoveOne, true);
                helper.a(R.id.ivCoveOne);
                ImageLoader.load(item.getOtherLikeUserList().get(0).getAvatarUrl(), (ImageView) helper.b(R.id.ivCoveOne));
            } else if (item.getOtherLikeUserList().size() == 2) {
                helper.b(R.id.ivCoveOne, true);
                helper.b(R.id.ivCoverTwo, true);
                helper.a(R.id.ivCoveOne);
                helper.a(R.id.ivCoverTwo);
                ImageLoader.load(item.getOtherLikeUserList().get(0).getAvatarUrl(), (ImageView) helper.b(R.id.ivCoveOne));
                ImageLoader.load(item.getOtherLikeUserList().get(1).getAvatarUrl(), (ImageView) helper.b(R.id.ivCoverTwo));
            } else {
                helper.a(R.id.ivCoveOne,false);
                helper.a(R.id.ivCoverTwo,false);
            }
            // Any non-empty list gets the "等人" prefix, whatever its size.
            str = "等人" + str;
        }

        helper.a(R.id.tvDesc, str);

        helper.a(R.id.ivAvatar);
        helper.a(R.id.layoutZan);
        helper.c(R.id.layoutZan);
        helper.a(R.id.deleteOnClick);
    }
}
