/*
 * Binds VideoInfo into two-column purchased-video cards whose height follows from the screen
 * width. Each bind first resets the rating bar, the score drawables, the validity label and the
 * collect label, and only then decides what to show. With empty expireDays, the collect label
 * shows unless hasCollect is 1. With a value, collect is hidden and the validity label shows the
 * expired text or the raw day count.
 */
package com.bririza.miaomiaovr.video.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.base.tools.DateTimeUtil;
import com.android.base.tools.DisplayUtils;
import com.android.base.tools.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.model.VideoInfo;
import com.bririza.miaomiaovr.image.ImageLoadUtil;

public class BuyGridVideoAdapter extends BaseQuickAdapter<VideoInfo, BaseViewHolder> {
    /**
     * Half the screen width less 6dp, computed once in the constructor. For example, a 1080px
     * screen at density 3 gives (1080 - 18) / 2 = 531.
     */
    private int itemWidth;

    public BuyGridVideoAdapter(Context context) {
        super(R.layout.item_photo_vr_layout);
        int padding = DisplayUtils.dip2px(context, 6);
        int screenWidth = ScreenUtils.getScreenWidth(context);
        itemWidth = (screenWidth - padding) / 2;
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoInfo item) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, (int) (itemWidth * 67 / 40f));
        helper.getView(R.id.layoutItem).setLayoutParams(layoutParams);

        helper.setText(R.id.tvTitle, TextUtils.isEmpty(item.simpleWork.title) ? "" : item.simpleWork.title);
        helper.setText(R.id.tvStarNumRight, item.simpleWork.score + "");
        helper.setText(R.id.tvTimeLength, DateTimeUtil.secToTime(item.simpleWork.duration));
        ImageLoadUtil.loadCornerImage(mContext, item.simpleWork.coverImg, (ImageView) helper.getView(R.id.mImageView), 4);
        // These resets run on every bind so a recycled view does not keep the rating, drawables or
        // validity state of an earlier item.
        helper.getView(R.id.ratingBar).setVisibility(View.VISIBLE);
        ((TextView) helper.getView(R.id.tvStarNumRight)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        helper.setGone(R.id.tvValidity, false);

        // The collect label is shown first; the branches below decide its final visibility.
        helper.setVisible(R.id.tvColl, true);//收藏
        if (item.expireDays.isEmpty()) {
            if (item.hasCollect == 1) {
                helper.setGone(R.id.tvColl,false);//收藏过
            } else {
                helper.setVisible(R.id.tvColl, true);//无收藏
            }
        } else {
            helper.setGone(R.id.tvColl, false);//有过期
            helper.setVisible(R.id.tvValidity, true);
            // expireDays must be integer text here; parseInt throws on any other non-empty value.
            if (Integer.parseInt(item.expireDays) < 0) {
                helper.setText(R.id.tvValidity, "已过期");
            } else {
                helper.setText(R.id.tvValidity, item.expireDays);
            }
        }
    }
}
