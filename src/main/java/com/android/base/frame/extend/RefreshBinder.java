package com.android.base.frame.extend;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Used by the base screens: hands the refresh layout's callbacks to an IRefresh. As in
 * SmartRefreshHelper.setupRefresh, a refresh is finished 500 ms after it starts.
 */
public final class RefreshBinder {
    private RefreshBinder() {
    }

    public static void bind(Object screen) {
        if (!(screen instanceof IRefresh)) return;
        final IRefresh refresh = (IRefresh) screen;
        SmartRefreshLayout layout = refresh.getRefreshView();
        if (layout == null) return;
        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(500);
                refresh.onRefresh();
            }
        });
        layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refresh.onLoad();
            }
        });
    }
}
