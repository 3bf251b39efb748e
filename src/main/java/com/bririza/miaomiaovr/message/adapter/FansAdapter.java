/*
 * Binds each new-follower notification to the item_fans row: avatar, name, relative time, and a
 * follow button. The button's caption, background and text colour all switch on the same test,
 * relation == 3. Clicks on the button, the row and the delete view are registered as child-click
 * targets for the host to handle.
 */
package com.bririza.miaomiaovr.message.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.image.ImageLoadUtil;
import com.bririza.miaomiaovr.image.TimeFormatUtil;
import com.bririza.miaomiaovr.model.MsgFansInfo;

public class FansAdapter extends BaseQuickAdapter<MsgFansInfo, BaseViewHolder> {

    public FansAdapter() {
        super(R.layout.item_fans);
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgFansInfo item) {
        ImageLoadUtil.loadAvatar(mContext, item.avatarUrl, (ImageView) helper.getView(R.id.ivAvatar));
        helper.setText(R.id.tvName, item.nickName);
        // Blank when createDate is null or empty, so the formatter never sees an empty value.
        helper.setText(R.id.tvDateTime, TextUtils.isEmpty(item.createDate) ? "" : TimeFormatUtil.formatTimeAgo(item.createDate));
        // The three button settings share the relation == 3 test so they stay in step. Relation 3
        // gets the first caption, the icon_focus_n background and grey text. Every other value
        // gets the second caption, icon_focus_y and white text.
        helper.setText(R.id.btnFocus, item.relation == 3 ? "互相关注" : "回关");
        helper.setBackgroundRes(R.id.btnFocus, item.relation == 3 ? R.mipmap.icon_focus_n : R.mipmap.icon_focus_y);
        helper.setTextColor(R.id.btnFocus, ContextCompat.getColor(mContext, item.relation == 3 ? R.color.model_txt_gray : R.color.white));

        helper.addOnClickListener(R.id.btnFocus);
        helper.addOnClickListener(R.id.layoutFans);
        helper.addOnClickListener(R.id.deleteOnClick);
    }
}
