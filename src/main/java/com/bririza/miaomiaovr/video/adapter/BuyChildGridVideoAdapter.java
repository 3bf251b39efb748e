/*
 * Binds each VideoInfo into a purchased-video card whose star rating the user can submit once.
 * convert sizes the card, fills in title, duration, validity text and cover, and then sets up the
 * RatingBar from hasScore. A rating the user makes is doubled, shown, and posted through
 * workScore. On success the item is marked scored in place and every row is rebound, so that card
 * switches to its single read-only star.
 */
package com.bririza.miaomiaovr.video.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.android.base.tools.DateTimeUtil;
import com.android.base.tools.DisplayUtils;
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

public class BuyChildGridVideoAdapter extends BaseQuickAdapter<VideoInfo, BaseViewHolder> {
    /**
     * Activity passed to DialogCallback for the scoring request; view binding uses the adapter's
     * mContext instead.
     */
    private Activity context;

    public BuyChildGridVideoAdapter(Activity context) {
        super(R.layout.item_photo_vr_layout);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoInfo item) {

        // Height is a fixed 250dp. Only adapter position 0 gets a right margin; every other
        // position gets a left margin. These margins are raw pixels, not dp.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(mContext, 250));
        if (helper.getAdapterPosition() == 0) {
            layoutParams.rightMargin = 2;
        } else {
            layoutParams.leftMargin = 2;
        }
        layoutParams.bottomMargin =4;


        helper.getView(R.id.layoutItem).setLayoutParams(layoutParams);
        helper.setText(R.id.tvTitle, TextUtils.isEmpty(item.simpleWork.title) ? "" : item.simpleWork.title);
        helper.setText(R.id.tvTimeLength, DateTimeUtil.secToTime(item.simpleWork.duration));
        // expireDays must be empty or integer text, since parseInt throws NumberFormatException on
        // anything else. For example, "-3" shows the expired text with the expired-style cover,
        // while "0" or "12" is shown as it stands with the normal cover.
        if (!item.expireDays.isEmpty()) {
            if (Integer.parseInt(item.expireDays) < 0) {
                helper.setText(R.id.tvValidity, "已过期");
                ImageLoadUtil.loadExpiredCornerImage(mContext, item.simpleWork.coverImg, (ImageView) helper.getView(R.id.mImageView), 4);
            } else {
                helper.setText(R.id.tvValidity, item.expireDays);
                ImageLoadUtil.loadCornerImage(mContext, item.simpleWork.coverImg, (ImageView) helper.getView(R.id.mImageView), 4);
            }
        } else {
            helper.setText(R.id.tvValidity, "");
            ImageLoadUtil.loadCornerImage(mContext, item.simpleWork.coverImg, (ImageView) helper.getView(R.id.mImageView), 4);
        }
        RatingBar ratingBar = (RatingBar) helper.getView(R.id.ratingBar);
        // With hasScore 0 the bar shows five empty stars the user can change. With hasScore 1 it
        // shows one filled star that is read-only, so a scored work cannot be rated again from
        // this card.
        if (item.hasScore == 0) {
            helper.setGone(R.id.ivStar, false);
            ratingBar.setRating(0);
            ratingBar.setNumStars(5);
            ratingBar.setIsIndicator(false);//都是0,
        } else
        if (item.hasScore == 1) {
            helper.setVisible(R.id.ivStar, true);
            ratingBar.setRating(1);
            ratingBar.setNumStars(1);
            ratingBar.setIsIndicator(true);//都是1,只读
        }
        // The listener is replaced on each bind, so it always refers to the item currently held by
        // this recycled holder.
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            // only react to the user's own rating, not to setRating() when a view is rebound
            if (!fromUser) {
                return;
            }
            // The bar's rating is doubled before it is shown and uploaded. For example, 3.5 stars
            // becomes 7.0, displays as "7.0" and is sent as 7.
            float getNumStars = rating * 2.0f;
            helper.setText(R.id.tvStarNumRight, getNumStars + "");
            workScore(item, getNumStars);
        });

        // This stored score replaces the listener's text on the next bind, which is why a
        // successful rating writes the score back into the item first.
        helper.setText(R.id.tvStarNumRight, item.simpleWork.score + "");
    }

    /**
     * Posts workId and the score truncated to int, so 6.5 is sent as 6. On success the float score
     * and hasScore 1 are stored and all rows are rebound. On error the item is unchanged, so the
     * rebind resets the bar to zero editable stars.
     */
    public void workScore(VideoInfo videoInfo, float score) {
        PostRequest<LzyResponse<Object>> model = (PostRequest<LzyResponse<Object>>) OkGo.<LzyResponse<Object>>post("https://api.example/social/score")
                .params("workId", videoInfo.simpleWork.workId)
                .params("score", (int) (score));
        model.execute(new DialogCallback<LzyResponse<Object>>(context) {
            @Override
            public void onSuccess(Response<LzyResponse<Object>> response) {
                ToastUtils2.showShort(mContext, "已评分");
                videoInfo.hasScore = 1;
                videoInfo.simpleWork.score = score;
                Log.e("QAZ", videoInfo.simpleWork.score + "");
                notifyDataSetChanged();
            }

            @Override
            public void onError(Response<LzyResponse<Object>> response) {
                super.onError(response);
                notifyDataSetChanged();
            }
        });
    }
}
