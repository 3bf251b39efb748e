/*
 * Renders each Baidu location Poi as one row of the item_publish_video_address layout, which shows
 * only the Poi's name as read through getName().
 */
package com.bririza.miaomiaovr.publish.adapter;

import com.baidu.location.Poi;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bririza.miaomiaovr.R;

public class PublishAdapter extends BaseQuickAdapter<Poi, BaseViewHolder> {
    public PublishAdapter() {
        super(R.layout.item_publish_video_address);
    }

    @Override
    protected void convert(BaseViewHolder helper, Poi item) {
        helper.setText(R.id.tvAddressName, item.getName());
    }
}
