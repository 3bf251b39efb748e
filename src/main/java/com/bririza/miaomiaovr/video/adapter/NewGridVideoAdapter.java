/*
 * Shows a three-column grid with two item types: type 0 is a drafts tile and type 1 is a work
 * tile. The drafts tile shows a count line built from videoInfo.size and loads its cover from a
 * local file with Glide. The work tile loads a rounded cover and a title, and shows plays for the
 * current user's own works or likes for other works. Both types share the same height formula.
 */
package com.bririza.miaomiaovr.video.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.base.tools.DisplayUtils;
import com.android.base.tools.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.config.UserStore;
import com.bririza.miaomiaovr.model.VideoInfo;
import com.bririza.miaomiaovr.image.ImageLoadUtil;
import com.bririza.miaomiaovr.video.model.NewVideoMultiItem;

import java.io.File;
import java.util.ArrayList;

/**
 * 显示草稿箱
 */
public class NewGridVideoAdapter extends BaseMultiItemQuickAdapter<NewVideoMultiItem, BaseViewHolder> {
    /**
     * Context used for both Glide and ImageLoadUtil loads.
     */
    private Context context;
    private int itemWidth;
    private int roundSize;

    public NewGridVideoAdapter(Context context) {
        super(new ArrayList<>());
        this.context = context;

        // The itemType of each NewVideoMultiItem selects its layout: 0 uses the drafts layout and
        // 1 uses the standard grid layout.
        addItemType(0, R.layout.item_grid_video_new);
        addItemType(1, R.layout.item_grid_video);

        roundSize = DisplayUtils.dip2px(context, 2);

        int padding = DisplayUtils.dip2px(context, 8);
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // For example, (1080 - 24) / 3 = 352 on a 1080px, density-3 screen.
        itemWidth = (screenWidth - padding) / 3;
    }

    @Override
    protected void convert(BaseViewHolder helper, NewVideoMultiItem item) {
        VideoInfo videoInfo = item.videoInfo;
        if (item.itemType == 0) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (itemWidth * 67f / 40f)
            );
            helper.getView(R.id.layoutItem).setLayoutParams(layoutParams);

            // Two lines of text: the drafts label, then the size followed by the works suffix. For
            // example, a size of 3 shows 3 on the second line.
            helper.setText(R.id.tvVideoNum, "草稿箱\n" + videoInfo.size + "个作品");
            RequestOptions options = new RequestOptions().centerCrop().dontAnimate();
            // coverImg is treated as a local file path here, not a URL. The load is tied to the
            // application context, uses centerCrop and no animation. The cast requires ivCover in
            // this layout to be a RoundedImageView.
            Glide.with(context.getApplicationContext()).load(new File(videoInfo.simpleWork.coverImg)).apply(options).into((RoundedImageView) helper.getView(R.id.ivCover));
        } else if (item.itemType == 1) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (itemWidth * 67f / 40f)
            );
            helper.getView(R.id.layoutItem).setLayoutParams(layoutParams);

            ImageLoadUtil.loadCornerImage(context, videoInfo.simpleWork.coverImg, (ImageView) helper.getView(R.id.ivCover), roundSize);
            helper.setText(R.id.tvTitle,TextUtils.isEmpty(videoInfo.simpleWork.title) ? "" : videoInfo.simpleWork.title );
            // When the ids are equal, the play icon and count are shown and the like icon and
            // count hidden; otherwise the reverse. Only the visible counter gets text.
            if (item.videoInfo.simpleWork.userId == UserStore.getUserInfo(mContext).id) {
                helper.setGone(R.id.iv_play, true);
                helper.setGone(R.id.tv_play_num, true);
                helper.setGone(R.id.iv_star, false);
                helper.setGone(R.id.tvStar, false);
                helper.setText(R.id.tv_play_num, videoInfo.simpleWork.playCnt + "");
            } else {
                helper.setGone(R.id.iv_play, false);
                helper.setGone(R.id.tv_play_num, false);
                helper.setGone(R.id.iv_star, true);
                helper.setGone(R.id.tvStar, true);
                helper.setText(R.id.tvStar, videoInfo.simpleWork.likeCnt + "");
            }
        }
    }
}
