/*
 * Shows videos in a three-column grid: each card gets a height derived from a third of the screen
 * width, a cover rounded by 2dp, and a title. The stored user's id is compared with the work's
 * userId. The owner's own works show the play count, and other users' works show the like count.
 */
package com.bririza.miaomiaovr.video.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.base.tools.DisplayUtils;
import com.android.base.tools.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.config.UserStore;
import com.bririza.miaomiaovr.model.VideoInfo;
import com.bririza.miaomiaovr.image.ImageLoadUtil;

import java.util.ArrayList;

public class GridVideoAdapter extends BaseQuickAdapter<VideoInfo, BaseViewHolder> {
    private Context context;
    private int itemWidth;
    /**
     * Corner radius for the cover, 2dp converted to pixels once.
     */
    private int roundSize;

    private int type;

    public GridVideoAdapter(Context context, int type) {
        // Starts with an empty list; rows appear only after data is added to the adapter.
        super(R.layout.item_grid_video, new ArrayList<>());
        this.context = context;
        this.type = type;
        roundSize = DisplayUtils.dip2px(context, 2);

        int padding = DisplayUtils.dip2px(context, 8);
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // For example, (1080 - 24) / 3 = 352 on a 1080px, density-3 screen, giving a height of 352
        // * 67 / 40 = 589.6, truncated to 589.
        itemWidth = (screenWidth - padding) / 3;
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoInfo item) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (itemWidth * 67 / 40f)
        );
        helper.getView(R.id.layoutItem).setLayoutParams(layoutParams);

        ImageLoadUtil.loadCornerImage(context, item.simpleWork.coverImg, (ImageView) helper.getView(R.id.ivCover), roundSize);
        helper.setText(R.id.tvTitle,  TextUtils.isEmpty(item.simpleWork.title) ? "" : item.simpleWork.title);
        // The user record is read from UserStore on each bind. Only the counter that is made
        // visible gets its text updated.
        if (item.simpleWork.userId == UserStore.getUserInfo(mContext).id) {
            helper.setGone(R.id.iv_play, true);
            helper.setGone(R.id.tv_play_num, true);
            helper.setGone(R.id.iv_star, false);
            helper.setGone(R.id.tvStar, false);
            helper.setText(R.id.tv_play_num, item.simpleWork.playCnt + "");
        } else {
            helper.setGone(R.id.iv_play, false);
            helper.setGone(R.id.tv_play_num, false);
            helper.setGone(R.id.iv_star, true);
            helper.setGone(R.id.tvStar, true);
            helper.setText(R.id.tvStar, item.simpleWork.likeCnt + "");
        }
    }
}
