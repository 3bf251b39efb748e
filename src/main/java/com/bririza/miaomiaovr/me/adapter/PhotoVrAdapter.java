/*
 * Binds VideoInfo items into two-column VR cards that show the title, score, duration, rating bar,
 * model avatar and cover. Tapping the avatar opens that model's detail screen. expireDays decides
 * between a collect label and a validity label, and it also decides whether the cover is drawn in
 * the expired style.
 */
package com.bririza.miaomiaovr.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.base.tools.DisplayUtils;
import com.android.base.tools.ScreenUtils;
import com.android.base.tools.DateTimeUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.detail.activity.ModelDetailActivity;
import com.bririza.miaomiaovr.image.ImageLoadUtil;
import com.bririza.miaomiaovr.model.VideoInfo;

/**
 * VR 视频item的布局
 */

public class PhotoVrAdapter extends BaseQuickAdapter {

    /**
     * Width of one column in px: the screen width less 6dp of gaps, halved.
     */
    private int itemWidth;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final Object item) {
        bindVideo(baseViewHolder,(VideoInfo) item);
    }


    public PhotoVrAdapter(Context context){
        super(R.layout.item_photo_vr_layout);
        // Example: a 1080px screen at density 3 gives (1080 - 18) / 2 = 531px.
        itemWidth = (ScreenUtils.getScreenWidth(context)- DisplayUtils.dp2px(context,6)) /2;

    }

    protected void bindVideo(BaseViewHolder helper,  VideoInfo item){

        // The card height is width × 67/40, so 531 gives 889px.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)(itemWidth*67/40f));
        helper.getView(R.id.layoutItem).setLayoutParams(layoutParams);

        helper.setText(R.id.tvTitle,TextUtils.isEmpty(item.simpleWork.title)?"":item.simpleWork.title);
        helper.setText(R.id.tvStarNumRight,"" + item.simpleWork.score);
        helper.setText(R.id.tvTimeLength, DateTimeUtil.secToTime(item.simpleWork.duration));
        //设置星级
        helper.getView(R.id.ratingBar).setVisibility(View.VISIBLE);
        ((TextView)helper.getView(R.id.tvStarNumRight)).setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);

        // Every bind resets the validity label, collect label and avatar, because recycled holders
        // keep the state of their last item.
        helper.setGone(R.id.tvValidity, false);
        helper.setVisible(R.id.tvColl, true);
        helper.setVisible(R.id.iv_head, true);
        RoundedImageView headView = helper.getView(R.id.iv_head);
        ImageLoadUtil.loadImage(mContext,item.modelInfo.avatarUrl,headView);
        headView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, ModelDetailActivity.class);
                        // The model's userId is passed to ModelDetailActivity under the extra
                        // "userId".
                        intent.putExtra("userId", item.modelInfo.userId);
                        mContext.startActivity(intent);
                    }
                }
        );


        // An empty expireDays means there is no validity to show. The collect label is hidden when
        // hasCollect is 1 and shown otherwise.
        if ( item.expireDays.isEmpty()) {
            if (item.hasCollect==1) {
                helper.setGone(R.id.tvColl, false);
            }else {
                helper.setVisible(R.id.tvColl, true);
            }

            ImageLoadUtil.loadCornerImage(mContext,item.simpleWork.coverImg,(ImageView)helper.getView(R.id.mImageView),4);

        }else  {
            //有效期时间
            helper.setGone(R.id.tvColl, false);
            helper.setVisible(R.id.tvValidity, true);
            // A negative day count means the item has expired and gets the expired-style cover.
            // Text that is not a number throws NumberFormatException.
            if (Integer.parseInt(item.expireDays) < 0) {
                helper.setText(R.id.tvValidity, "已过期");
                ImageLoadUtil.loadExpiredCornerImage(mContext,item.simpleWork.coverImg,(ImageView)helper.getView(R.id.mImageView),4);
            } else {
                // A value of zero or more is shown as the raw day count.
                helper.setText(R.id.tvValidity, item.expireDays);
                ImageLoadUtil.loadCornerImage(mContext,item.simpleWork.coverImg,(ImageView)helper.getView(R.id.mImageView),4);

            }
        }



    }


}
