/*
 * Binds a collected VR video into a 250dp-high card inside a two-column nested grid. The card
 * shows the title, score, duration, a rounded cover and an optional validity label derived from
 * expireDays.
 */
package com.bririza.miaomiaovr.user.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.base.tools.DateTimeUtil;
import com.android.base.tools.DisplayUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.model.VideoInfo;
import com.bririza.miaomiaovr.image.ImageLoadUtil;

public class CusChildVrCollAdapter extends BaseQuickAdapter<VideoInfo, BaseViewHolder> {
    private Activity context;

    public CusChildVrCollAdapter(Activity context) {
        super(R.layout.item_photo_vr_layout);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final VideoInfo item) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(mContext, 250));
        // Despite its name this is the adapter position: position 0 gets a 2px right margin and
        // every other position a 2px left margin, so two side-by-side items leave a 4px gap.
        int spanSize = baseViewHolder.getAdapterPosition();
        if (spanSize == 0) {
            layoutParams.rightMargin = 2;
        } else {
            layoutParams.leftMargin = 2;
        }
        layoutParams.bottomMargin = 4;
        baseViewHolder.getView(R.id.layoutItem).setLayoutParams(layoutParams);

        baseViewHolder.setText(R.id.tvTitle, TextUtils.isEmpty(item.simpleWork.title) ? "" : item.simpleWork.title);
        baseViewHolder.setText(R.id.tvStarNumRight, item.simpleWork.score + "");
        baseViewHolder.setText(R.id.tvTimeLength, DateTimeUtil.secToTime(item.simpleWork.duration));
        ImageLoadUtil.loadCornerImage(mContext, item.simpleWork.coverImg, (ImageView) baseViewHolder.getView(R.id.mImageView), 4);
        baseViewHolder.getView(R.id.ratingBar).setVisibility(View.VISIBLE);
        TextView tvStarNum=baseViewHolder.getView(R.id.tvStarNumRight);
        // Clears the drawables on the score text in all four relative positions.
        tvStarNum.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
        // An empty expireDays hides the label. Otherwise a positive number is shown as it is and
        // zero or less shows the fixed text; for example "3" shows 3 and "0" shows the fixed text.
        if(!item.expireDays.isEmpty()) {
            baseViewHolder.setGone(R.id.tvValidity,true);
            if (Integer.parseInt(item.expireDays) > 0) {
                baseViewHolder.setText(R.id.tvValidity, item.expireDays);
            } else {
                baseViewHolder.setText(R.id.tvValidity, "已过期");
            }
        }else {
            baseViewHolder.setGone(R.id.tvValidity,false);
        }
    }
}
