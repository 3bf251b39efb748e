/*
 * Reload modes WebViewFragment applies when its parameter marks the page reloadable.
 */
package com.bririza.miaomiaovr.common.webview;

import java.io.Serializable;

public enum ERefreshWebType implements Serializable {
    /**
     * 支持下拉刷新
     */
    DragRefresh,

    /**
     * 点击刷新，下拉刷新区域没有效果
     */
    ClickRefresh
}
