/*
 * Binds VideoInfo items into two-column cards that show the title, score, duration, a rounded
 * cover and a commission-validity label. The constructor works out one column width from the
 * screen width. Each bind sizes its card from that width and picks the label from the price and
 * expireDays.
 */
package com.bririza.miaomiaovr.me.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.base.tools.DisplayUtils;
import com.android.base.tools.ScreenUtils;
import com.android.base.tools.DateTimeUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.image.ImageLoadUtil;
import com.bririza.miaomiaovr.model.VideoInfo;

/**
 * 佣金视频 的布局
 */

public class CommissionVideoAdapter extends BaseQuickAdapter {

    /**
     * Width of one column in px: the screen width less 6dp of gaps, halved.
     */
    private int itemWidth;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final Object item) {
        // Items must be VideoInfo, or the cast throws ClassCastException.
        bindVideo(baseViewHolder,(VideoInfo) item);
    }


    public CommissionVideoAdapter(Context context){
        super(R.layout.item_photo_vr_layout);
        // Example: a 1080px screen at density 3 gives (1080 - 18) / 2 = 531px.
        itemWidth = (ScreenUtils.getScreenWidth(context)- DisplayUtils.dp2px(context,6)) /2;

    }

    protected void bindVideo(BaseViewHolder helper,  VideoInfo item){

        // The card height is width × 67/40, so 531 gives 889px.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)(itemWidth*67/40f));
        helper.getView(R.id.layoutItem).setLayoutParams(layoutParams);

        helper.setText(R.id.tvTitle,TextUtils.isEmpty(item.simpleWork.title)?"":item.simpleWork.title);
        String str;

        // Price is checked first, so a free video shows the no-commission text whatever expireDays
        // holds. A null or empty expireDays skips the parse and leaves the label empty.
        if(item.simpleWork.price <= 0) {
            str = "免费视频无分成";
        }else if(item.expireDays != null && !item.expireDays.isEmpty() && Integer.parseInt(item.expireDays) < 0){
            str = "分成有效已过";
        }else {
            str = TextUtils.isEmpty(item.expireDays) ? "" : "分成有效期" + item.expireDays + "天";
        }
        helper.setText(R.id.tvValidity,  str);

        helper.setText(R.id.tvStarNumRight,"" + item.simpleWork.score);
        helper.setText(R.id.tvTimeLength, DateTimeUtil.secToTime(item.simpleWork.duration));
        ImageLoadUtil.loadCornerImage(mContext,item.simpleWork.coverImg,(ImageView)helper.getView(R.id.mImageView),4);
    }


}
