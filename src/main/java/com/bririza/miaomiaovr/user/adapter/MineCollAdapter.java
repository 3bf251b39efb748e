/*
 * Multi-type adapter for the collection list. Type 1 rows bind one video directly, and every other
 * type holds a nested two-column RecyclerView filled with the row's left and right videos through
 * a CusChildVrCollAdapter. Clicks in the nested grid go to the single listener set through
 * setListItemClickListener. toSocialCollect posts a collect status of 0 for a video and, on
 * success, broadcasts DeleteCollItemEvent and shows a toast.
 */
package com.bririza.miaomiaovr.user.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.base.tools.DateTimeUtil;
import com.android.base.tools.ToastUtils2;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eightbitlab.rxbus.Bus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.common.network.callback.DialogCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.model.VideoInfo;
import com.bririza.miaomiaovr.model.event.DeleteCollItemEvent;
import com.bririza.miaomiaovr.image.ImageLoadUtil;
import com.bririza.miaomiaovr.video.model.VrVideoMultiItem;

import java.util.ArrayList;
import java.util.List;

public class MineCollAdapter extends BaseMultiItemQuickAdapter<VrVideoMultiItem, BaseViewHolder> {
    private Activity context;
    /**
     * Holds only the child adapter of the nested row bound most recently; each nested bind
     * replaces it.
     */
    private CusChildVrCollAdapter mAdapter;
    private OnListItemClickListener listItemClickListener;
    /**
     * Rebuilt on every nested bind and handed to the child adapter as its data.
     */
    private List<VideoInfo> list;

    public MineCollAdapter(Activity context) {
        super(new ArrayList<VrVideoMultiItem>());
        this.context = context;
        // Type 1 maps to the single-video layout and type 0 to the nested grid layout; convert
        // treats every type other than 1 like 0.
        addItemType(1, R.layout.item_shop_group_grid);
        addItemType(0, R.layout.item_photo_vr);
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, VrVideoMultiItem item) {
        switch (item.getItemType()) {
            case 1: {
                baseViewHolder.setText(R.id.tvTitle, TextUtils.isEmpty(item.videoInfoH.simpleWork.title) ? "" : item.videoInfoH.simpleWork.title);
                baseViewHolder.setText(R.id.tvStarNum, item.videoInfoH.simpleWork.score + "");
                baseViewHolder.setText(R.id.tvTimeLength, DateTimeUtil.secToTime(item.videoInfoH.simpleWork.duration));
                ImageLoadUtil.loadCornerImage(context, item.videoInfoH.simpleWork.coverImg, (ImageView) baseViewHolder.getView(R.id.mImageView), 4);
                // Same rule as the child adapter: an empty expireDays hides the validity label, a
                // positive count is shown, and zero or less shows the fixed text.
                if(!item.videoInfoH.expireDays.isEmpty()) {
                    baseViewHolder.setGone(R.id.tvValidity,true);
                    if (Integer.parseInt(item.videoInfoH.expireDays) > 0) {
                        baseViewHolder.setText(R.id.tvValidity, item.videoInfoH.expireDays);
                    } else {
                        baseViewHolder.setText(R.id.tvValidity, "已过期");
                    }
                }else {
                    baseViewHolder.setGone(R.id.tvValidity,false);
                }
                break;
            }
            default: {
                RecyclerView recyclerView = baseViewHolder.getView(R.id.recyclerView);
                // A new layout manager and child adapter are created on every bind, so a recycled
                // row never keeps another row's items.
                recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
                // Nested scrolling is turned off so the inner grid does not scroll apart from the
                // outer list.
                recyclerView.setNestedScrollingEnabled(false);
                mAdapter = new CusChildVrCollAdapter(context);
                recyclerView.setAdapter(mAdapter);
                list = new ArrayList<>();
                // Here spanSize counts items: 0 with no left video, 1 with only a left one, 2 with
                // both; a right video with no left one is dropped.
                int spanSize = 0;
                if (item.videoInfoL != null) {
                    if (item.videoInfoL != null && item.videoInfoR == null)
                        spanSize = 1;
                    else
                        spanSize = 2;
                } else {
                    spanSize = 0;
                }
                if (spanSize == 1) {
                    list.add(item.videoInfoL);
                } else if (spanSize == 2) {
                    list.add(item.videoInfoL);
                    list.add(item.videoInfoR);
                }
                mAdapter.setNewData(list);
                // adapter.getData() is the child's list, so position picks the tapped video within
                // this row.
                mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        if (listItemClickListener != null) {
                            listItemClickListener.setOnListItemClickListener((VideoInfo) adapter.getData().get(position));
                        }
                    }
                });
                break;
            }
        }
    }

    public void setListItemClickListener(OnListItemClickListener listItemClickListener) {
        this.listItemClickListener = listItemClickListener;
    }

    public interface OnListItemClickListener {
        void setOnListItemClickListener(VideoInfo videoInfo);
    }
    /**
     * Posts status 0 for the video's workId. The adapter's data is not changed here, so any
     * removal of the row depends on subscribers to DeleteCollItemEvent.
     */
    public void toSocialCollect(final VideoInfo videoInfo, int position) {

        PostRequest<LzyResponse<Object>> request = OkGo.<LzyResponse<Object>>post("https://api.example/social/collect")
                .params("workId", videoInfo.simpleWork.workId)
                .params("status", 0);

        request.execute(new DialogCallback<LzyResponse<Object>>(context) {

            @Override
            public void onSuccess(Response<LzyResponse<Object>> response) {

                Bus.INSTANCE.send(new DeleteCollItemEvent());
                ToastUtils2.showShort(MineCollAdapter.this.mContext, "取消收藏成功");
            }

            @Override
            public void onError(Response<LzyResponse<Object>> response) {

            }
        });
    }
}
