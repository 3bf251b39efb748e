package com.android.base.frame.extend;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * A screen with a SmartRefreshLayout: its base class wires pull-to-refresh to onRefresh and load
 * more to onLoad.
 */
public interface IRefresh {
    void onRefresh();

    void onLoad();

    SmartRefreshLayout getRefreshView();
}
