/*
 * Grid adapter that binds collected videos into fixed-height tiles showing cover, title and like
 * count, sized from the screen width.
 */
package com.bririza.miaomiaovr.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.base.tools.DisplayUtils;
import com.android.base.tools.image.ImageLoader;
import com.android.base.tools.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.model.VideoInfo;

import java.util.ArrayList;

public class CollGridVideoAdapter extends BaseQuickAdapter<VideoInfo, BaseViewHolder> {

    private Context context;
    private int itemHeight = 0;

    public CollGridVideoAdapter(Context context) {
        super(R.layout.item_grid_video, new ArrayList<VideoInfo>());
        this.context = context;
        // Base height is a third of the screen width minus 8dp; for example a 1080px screen where
        // 8dp is 24px gives (1080 - 24) / 3 = 352.
        itemHeight = (ScreenUtils.getScreenWidth(context) - DisplayUtils.dip2px(context, 8)) / 3;
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoInfo item) {
        View layoutItem = helper.getView(R.id.layoutItem);
        // Tiles are 7/5 of the base height, so 352 becomes 492; fresh params are set on every bind
        // and replace the layout's own.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, itemHeight * 7 / 5);
        layoutItem.setLayoutParams(layoutParams);

        ImageView ivCover = helper.getView(R.id.ivCover);
        ImageLoader.load(item.simpleWork.coverImg, ivCover);

        // A null or empty title is shown as blank text.
        helper.setText(R.id.tvTitle, TextUtils.isEmpty(item.simpleWork.title) ? "" : item.simpleWork.title);
        helper.setText(R.id.tvStar, item.simpleWork.likeCnt + "");
    }
}
