/*
 * Binds each comment notification to the item_comment row. convert fills in the avatar, name and
 * content, a relative time, a caption chosen by type, a relation label and a rounded cover. It
 * then registers child-view click and long-click ids so the host can handle them. relationText
 * turns a numeric relation code into a label, and ShangAdapter reuses it.
 */
package com.bririza.miaomiaovr.message.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.image.ImageLoadUtil;
import com.bririza.miaomiaovr.image.TimeFormatUtil;
import com.bririza.miaomiaovr.model.MsgCommentInfo;

public class CommentAdapter extends BaseQuickAdapter<MsgCommentInfo, BaseViewHolder> {

    public CommentAdapter() {
        super(R.layout.item_comment);
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgCommentInfo item) {
        ImageLoadUtil.loadAvatar(mContext, item.avatarUrl, (ImageView) helper.getView(R.id.ivAvatar));
        helper.setText(R.id.tvName, item.nickName);
        helper.setText(R.id.tvContent, item.content);
        // An empty or null createDate shows a blank rather than being passed to the time
        // formatter.
        helper.setText(R.id.tvTime, TextUtils.isEmpty(item.createDate) ? "" : TimeFormatUtil.formatTimeAgo(item.createDate));
        // Only type 1 gets the first caption; any other value, including 0, gets the second
        // caption.
        helper.setText(R.id.tvDesc, item.type == 1 ? "评论了你的作品" : "回复了你的作品");
        helper.setText(R.id.tvRelation, relationText(item.relation));

        // The last argument, 6, is passed to loadCircleImage together with the cover URL and view.
        ImageLoadUtil.loadCircleImage(mContext, item.showPicUrl, (ImageView) helper.getView(R.id.ivCover), 6);

        helper.addOnClickListener(R.id.ivAvatar);
        helper.addOnClickListener(R.id.layoutComment);
        helper.addOnLongClickListener(R.id.layoutComment);
        helper.addOnClickListener(R.id.deleteOnClick);
    }

    /**
     * Codes 1, 2 and 3 each have their own label; any other code, such as 0 or -1, falls to the
     * default label. It is package-private so ShangAdapter in the same package can call it.
     */
    static String relationText(int relation) {
        switch (relation) {
            case 1: return "关注";
            case 2: return "粉丝";
            case 3: return "好友";
            default: return "陌生";
        }
    }
}
