/*
 * Binds VideoInfo into two-column cards showing title, a revenue-share validity line, score,
 * duration and a rounded cover. The validity line is picked from price first and expireDays
 * second.
 */
package com.bririza.miaomiaovr.video.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.base.tools.DateTimeUtil;
import com.android.base.tools.DisplayUtils;
import com.android.base.tools.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.model.VideoInfo;
import com.bririza.miaomiaovr.image.ImageLoadUtil;

public class ChildGridVideoAdapter extends BaseQuickAdapter<VideoInfo, BaseViewHolder> {
    private int itemWidth;

    public ChildGridVideoAdapter(Context context) {
        super(R.layout.item_photo_vr_layout);
        int padding = DisplayUtils.dip2px(context, 6);
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // For example, a 1080px screen at density 3 gives (1080 - 18) / 2 = 531, so the card is
        // 889px tall.
        itemWidth = (screenWidth - padding) / 2;
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoInfo item) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, (int) (itemWidth * 67 / 40f));
        helper.getView(R.id.layoutItem).setLayoutParams(layoutParams);

        helper.setText(R.id.tvTitle, TextUtils.isEmpty(item.simpleWork.title) ? "" : item.simpleWork.title);

        // Price 0 or below wins even when expireDays is set. Otherwise empty or null expireDays
        // gives a blank line, "-1" gives the lapsed text, and "30" gives the validity text with 30
        // days.
        String strShowIntro="";
        if(item.simpleWork.price<=0){
            strShowIntro="免费视频无分成";
        } else if (TextUtils.isEmpty(item.expireDays)) {
            strShowIntro="";
        } else if (Integer.parseInt(item.expireDays)<0) {
            strShowIntro="分成有效已过";
        } else {
            strShowIntro="分成有效期"+item.expireDays+"天";
        }
        helper.setText(R.id.tvValidity, strShowIntro);
        helper.setText(R.id.tvStarNumRight, item.simpleWork.score + "");
        helper.setText(R.id.tvTimeLength, DateTimeUtil.secToTime(item.simpleWork.duration));
        ImageLoadUtil.loadCornerImage(mContext, item.simpleWork.coverImg, (ImageView) helper.getView(R.id.mImageView), 4);
    }
}
