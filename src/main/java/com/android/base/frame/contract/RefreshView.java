/*
 * Screen contract exposing a SmartRefreshLayout plus refresh and load-more callbacks.
 */
package com.android.base.frame.contract;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public interface RefreshView {
    SmartRefreshLayout getRefreshLayout();
    void onRefresh();
    void onLoadMore();
}
