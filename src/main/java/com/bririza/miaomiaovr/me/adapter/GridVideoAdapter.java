/*
 * Fills a three-column grid from VideoItem entries of two kinds. Type 0 is a drafts tile whose
 * cover is a local file. Type 1 is a published work whose counters depend on who owns it. The
 * constructor registers both layouts and works out the column width once. bindItem then branches
 * on itemType, and any other type is left unbound.
 */
package com.bririza.miaomiaovr.me.adapter;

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
import com.bririza.miaomiaovr.image.ImageLoadUtil;
import com.bririza.miaomiaovr.model.VideoInfo;
import com.bririza.miaomiaovr.video.entity.VideoItem;

import java.io.File;
import java.util.ArrayList;

public class GridVideoAdapter extends BaseMultiItemQuickAdapter{

    /**
     * Corner radius in px (2dp) for type-1 covers.
     */
    private int spacing;
    private Context context;
    /**
     * Column width: the screen width less 8dp of gaps, divided by 3.
     */
    private int itemWidth;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object item) {
        // Items must be VideoItem, or the cast throws ClassCastException.
        bindItem(baseViewHolder,(VideoItem)item);
    }

    public GridVideoAdapter(Context context){
        super(new ArrayList<>());
        this.context = context;
        addItemType(0, R.layout.item_grid_video_new);
        addItemType(1, R.layout.item_grid_video);
        spacing = DisplayUtils.dp2px(context,2);
        // Example: a 1080px screen at density 3 gives (1080 - 24) / 3 = 352px.
        itemWidth = (ScreenUtils.getScreenWidth(context) - DisplayUtils.dp2px(context,8)) /3;
    }

    protected void bindItem(BaseViewHolder helper, VideoItem item){

        VideoInfo videoInfo = item.videoInfo;

        if(item.itemType == 0){
            //草稿箱
            helper.getView(R.id.layoutItem).setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)(itemWidth * 67 / 40f)));
            // For a draft item, videoInfo.size is shown as the number of drafts on the tile.
            helper.setText(R.id.tvTopSmallTxt,"草稿箱\n" + videoInfo.size + "个作品");

            RequestOptions options = new RequestOptions().centerCrop().dontAnimate();

            // coverImg is treated as a local file path here, whereas type 1 passes it to
            // ImageLoadUtil.
            Glide.with(context.getApplicationContext()).load(new File(videoInfo.simpleWork.coverImg)).apply(options)
                    .into((RoundedImageView) helper.getView(R.id.ivCover));
        }else if(item.itemType == 1){
           // The same 67/40 ratio is used, so a 352px column gives a 589px tile.
           helper.getView(R.id.layoutItem).setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)(itemWidth * 67 / 40f)));
            ImageLoadUtil.loadCornerImage( this.context, videoInfo.simpleWork.coverImg,(ImageView) helper.getView(R.id.ivCover),this.spacing);
            helper.setText(R.id.tvTitle,TextUtils.isEmpty(videoInfo.simpleWork.title)?"":videoInfo.simpleWork.title);

            // The work's userId is compared with the cached logged-in user's id. The owner sees
            // the play icon and play count, and everyone else sees the star and like count.
            // setGone(id, true) keeps a view visible.
            if(item.videoInfo.simpleWork.userId== UserStore.getUserInfo(this.mContext).id) {
                helper.setGone(R.id.iv_play,true);
                helper.setGone(R.id.tv_play_num,true);
                helper.setGone(R.id.iv_star,false);
                helper.setGone(R.id.tvStar,false);

                helper.setText(R.id.tv_play_num,"" + videoInfo.simpleWork.playCnt);
            }else{
                helper.setGone(R.id.iv_play,false);
                helper.setGone(R.id.tv_play_num,false);
                helper.setGone(R.id.iv_star,true);
                helper.setGone(R.id.tvStar,true);
                helper.setText(R.id.tvStar,"" + videoInfo.simpleWork.likeCnt);
            }

        }

    }


}
