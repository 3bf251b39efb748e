/*
 * Binds each reward notification to item_shang. It fills in the avatar, name, a description built
 * around the amount, a relative time, the relation label from CommentAdapter.relationText, and a
 * rounded cover. The avatar, the row (click and long-click) and the delete view are registered as
 * child-click targets.
 */
package com.bririza.miaomiaovr.message.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.image.ImageLoadUtil;
import com.bririza.miaomiaovr.image.TimeFormatUtil;
import com.bririza.miaomiaovr.model.MsgShangInfo;

public class ShangAdapter extends BaseQuickAdapter<MsgShangInfo, BaseViewHolder> {

    public ShangAdapter() {
        super(R.layout.item_shang);
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgShangInfo item) {
        ImageLoadUtil.loadAvatar(mContext, item.avatarUrl, (ImageView) helper.getView(R.id.ivAvatar));
        helper.setText(R.id.tvName, item.nickName);
        // The amount is concatenated as it is, so an amount of 5 appears between the fixed prefix
        // and suffix.
        helper.setText(R.id.tvDesc, "打赏了你" + item.amount + "喵币");
        // Blank when createDate is null or empty.
        helper.setText(R.id.tvTime, TextUtils.isEmpty(item.createDate) ? "" : TimeFormatUtil.formatTimeAgo(item.createDate));
        helper.setText(R.id.tvRelation, CommentAdapter.relationText(item.relation));

        ImageLoadUtil.loadCircleImage(mContext, item.showPicUrl, (ImageView) helper.getView(R.id.ivCover), 6);

        helper.addOnClickListener(R.id.ivAvatar);
        helper.addOnClickListener(R.id.layoutShang);
        helper.addOnLongClickListener(R.id.layoutShang);
        helper.addOnClickListener(R.id.deleteOnClick);
    }
}
