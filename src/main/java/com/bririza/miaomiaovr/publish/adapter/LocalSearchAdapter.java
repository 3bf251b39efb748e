/*
 * Binds each Baidu map search result to a row of the item_local_search layout, which shows the
 * result's name and address.
 */
package com.bririza.miaomiaovr.publish.adapter;

import com.baidu.mapapi.search.core.PoiInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bririza.miaomiaovr.R;

public class LocalSearchAdapter extends BaseQuickAdapter<PoiInfo, BaseViewHolder> {
    public LocalSearchAdapter() {
        super(R.layout.item_local_search);
    }

    @Override
    protected void convert(BaseViewHolder helper, PoiInfo item) {
        // Both fields are read directly off PoiInfo and go straight into the two text views.
        helper.setText(R.id.tvName, item.name);
        helper.setText(R.id.tvDesc, item.address);
    }
}
