/*
 * Binds VideoInfo into two-column cards with the same reset-then-decide handling of the validity
 * and collect labels as the purchased grid. A tap on the collect label posts a collect request for
 * that item. On success hasCollect becomes 1 and every row is rebound, which hides the label for
 * that item. On failure nothing in the item changes.
 */
package com.bririza.miaomiaovr.video.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.base.tools.DateTimeUtil;
import com.android.base.tools.DisplayUtils;
import com.android.base.tools.ScreenUtils;
import com.android.base.tools.ToastUtils2;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.common.network.callback.DialogCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.model.VideoInfo;
import com.bririza.miaomiaovr.image.ImageLoadUtil;

public class CusChildGridVideoAdapter extends BaseQuickAdapter<VideoInfo, BaseViewHolder> {
    /**
     * Activity passed to DialogCallback so the collect request can show its dialog.
     */
    private Activity context;
    private int itemWidth;

    public CusChildGridVideoAdapter(Activity context) {
        super(R.layout.item_photo_vr_layout);
        this.context = context;
        int padding = DisplayUtils.dip2px(context, 6);
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // Half the screen width less 6dp. For example, (1080 - 18) / 2 = 531 on a 1080px,
        // density-3 screen.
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
        // These resets stop a recycled view from keeping an earlier item's label state.
        helper.getView(R.id.ratingBar).setVisibility(View.VISIBLE);
        ((TextView) helper.getView(R.id.tvStarNumRight)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        helper.setGone(R.id.tvValidity, false);

        helper.setVisible(R.id.tvColl, true);//收藏
        // With empty expireDays the collect label depends only on hasCollect. With any value it is
        // hidden and the validity label takes its place.
        if (item.expireDays.isEmpty()) {
            if (item.hasCollect == 1) {
                helper.setGone(R.id.tvColl, false);//收藏过
            } else {
                helper.setVisible(R.id.tvColl, true);//无收藏
            }
        } else {
            helper.setGone(R.id.tvColl, false);//有过期
            helper.setVisible(R.id.tvValidity, true);
            // parseInt requires integer text; "-2" shows the expired text and "5" shows 5.
            if (Integer.parseInt(item.expireDays) < 0) {
                helper.setText(R.id.tvValidity, "已过期");
            } else {
                helper.setText(R.id.tvValidity, item.expireDays);
            }
        }
        // The click listener is rebound each time, so it always collects the item now shown in
        // this holder.
        helper.getView(R.id.tvColl).setOnClickListener(v -> toSocialCollect(item));
    }

    /**
     * Posts workId with status 1. onError only delegates to DialogCallback and does not rebind, so
     * the label stays visible and can be tapped again.
     */
    public void toSocialCollect(VideoInfo videoInfo) {

        PostRequest<LzyResponse<Object>> model = (PostRequest<LzyResponse<Object>>) OkGo.<LzyResponse<Object>>post("https://api.example/social/collect")
                .params("workId", videoInfo.simpleWork.workId)
                .params("status", 1);
        model.execute(new DialogCallback<LzyResponse<Object>>(context) {
            @Override
            public void onSuccess(Response<LzyResponse<Object>> response) {
                ToastUtils2.showShort(mContext, "已收藏，你可在个人中心查看");
                videoInfo.hasCollect = 1;
                notifyDataSetChanged();
            }

            @Override
            public void onError(Response<LzyResponse<Object>> response) {
                super.onError(response);
            }
        });
    }
}
