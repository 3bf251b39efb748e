/*
 * Binds search results: the cover and the model avatar are loaded through ImageLoader, and the
 * intro text is set. A distance label is filled in and then hidden on every bind.
 */
package com.bririza.miaomiaovr.video.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.android.base.tools.image.ImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.model.VideoInfo;

public class SearchGridVideoAdapter extends BaseQuickAdapter<VideoInfo, BaseViewHolder> {

    public SearchGridVideoAdapter() {
        super(R.layout.item_search_grid);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoInfo item) {
        ImageView mImageView = (ImageView) helper.getView(R.id.mImageView);
        RoundedImageView rivHeader = (RoundedImageView) helper.getView(R.id.rivHeader);
        TextView tvIntro = (TextView) helper.getView(R.id.tvIntro);

        ImageLoader.load(item.simpleWork.coverImg, mImageView);
        ImageLoader.load(item.modelInfo.avatarUrl, rivHeader);
        tvIntro.setText(item.simpleWork.intro);
        // A negative distance shows "＜ 0", and 2.5 shows "＜ 2.5". The next line hides this label
        // right after it is set, on each bind.
        helper.setText(R.id.tvDistance, item.distance < 0 ? "＜ 0" : "＜ " + item.distance);
        helper.setGone(R.id.tvDistance,false);
    }
}
