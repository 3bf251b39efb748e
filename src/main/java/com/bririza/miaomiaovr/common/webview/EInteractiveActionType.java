/*
 * Actions a page can request; WebViewActivity maps bridge messages onto them.
 */
package com.bririza.miaomiaovr.common.webview;

public enum EInteractiveActionType {
    /**
     * 跳转到支付页面
     */
    ToPay;

}
