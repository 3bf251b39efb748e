/*
 * Binds a user's videos into grid cells. Each cell is sized and spaced by its adapter position,
 * and is filled from the video's simpleWork: title, score, duration and cover image. An expiry
 * label is shown when expireDays holds a value.
 */
package com.bririza.miaomiaovr.user.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.base.tools.DisplayUtils;
import com.android.base.tools.DateTimeUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.image.ImageLoadUtil;
import com.bririza.miaomiaovr.model.VideoInfo;

public class UserVideoAdapter extends BaseQuickAdapter {

    private Activity activity;

    public UserVideoAdapter(Activity activity) {
        super(R.layout.item_photo_vr_layout);

        this.activity = activity;

    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindVideo(holder, (VideoInfo) item);
    }

    protected void bindVideo(BaseViewHolder holder, VideoInfo videoInfo) {

        // Cells are 250dp tall. The margins below are raw pixels: position 0 gets a right margin,
        // every other position a left one, and each cell gets a bottom margin of 4.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(mContext, 250.0F));
        if (holder.getAdapterPosition() == 0) {
            layoutParams.rightMargin = 2;
        } else {
            layoutParams.leftMargin = 2;
        }
        layoutParams.bottomMargin = 4;


        holder.getView(R.id.layoutItem).setLayoutParams(layoutParams);


        // A null or empty title is shown as an empty string.
        holder.setText(R.id.tvTitle, TextUtils.isEmpty(videoInfo.simpleWork.title) ? "" : videoInfo.simpleWork.title);

        holder.setText(R.id.tvStarNumRight, "" + videoInfo.simpleWork.score);

        // The duration in seconds is turned into a time string by DateTimeUtil.secToTime.
        holder.setText(R.id.tvTimeLength, DateTimeUtil.secToTime(videoInfo.simpleWork.duration));

        ImageLoadUtil.loadImageWithBackground(mContext, videoInfo.simpleWork.coverImg, (ImageView) (holder.getView(R.id.mImageView)), 4);

        holder.getView(R.id.ratingBar).setVisibility(View.VISIBLE);
        TextView tvStarNumRight = (TextView) holder.getView(R.id.tvStarNumRight);
        // Clears any compound drawables on the star count, since the view may be recycled from
        // another row.
        tvStarNumRight.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        // A non-empty expireDays shows the label. A positive value such as "3" is shown as given,
        // while "0" or a negative value shows the expired text.
        if (!videoInfo.expireDays.isEmpty()) {
            holder.setGone(R.id.tvValidity, true);
            int remindDay = Integer.parseInt(videoInfo.expireDays);
            if (remindDay > 0) {
                holder.setText(R.id.tvValidity, videoInfo.expireDays);
            } else {
                holder.setText(R.id.tvValidity, "已过期");
            }
        } else {
            holder.setGone(R.id.tvValidity, false);
        }

    }


}
