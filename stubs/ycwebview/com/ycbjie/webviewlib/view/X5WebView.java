// Part of the small working replacement of YCWebView 1.x (com.ycbjie.webviewlib) written for this app:
// the Tencent X5 WebView (tbssdk; where the X5 core is absent it runs on the system WebView) with
// JavaScript on, an X5WebChromeClient and a JsX5WebViewClient set, and back navigation helpers.
package com.ycbjie.webviewlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.ycbjie.webviewlib.base.X5WebChromeClient;
import com.ycbjie.webviewlib.base.X5WebViewClient;
import com.ycbjie.webviewlib.client.JsX5WebViewClient;

public class X5WebView extends WebView {

    private X5WebChromeClient x5WebChromeClient;
    private X5WebViewClient x5WebViewClient;
    private boolean showCustomVideo = true;

    public X5WebView(Context context) {
        super(context);
        init(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public X5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        x5WebChromeClient = new X5WebChromeClient(this, context);
        x5WebViewClient = new JsX5WebViewClient(this, context);
        setWebChromeClient(x5WebChromeClient);
        setWebViewClient(x5WebViewClient);
    }

    public X5WebChromeClient getX5WebChromeClient() {
        return x5WebChromeClient;
    }

    public X5WebViewClient getX5WebViewClient() {
        return x5WebViewClient;
    }

    /** Whether a page's video may go full screen over the activity (default true). */
    public void setShowCustomVideo(boolean showCustomVideo) {
        this.showCustomVideo = showCustomVideo;
    }

    public boolean isShowCustomVideo() {
        return showCustomVideo;
    }

    /** true: draw the page in a hardware layer. */
    public void setOpenLayerType(boolean openLayerType) {
        setLayerType(openLayerType ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE, null);
    }

    public boolean pageCanGoBack() {
        return canGoBack();
    }

    /** Goes back one page; false when there is none. */
    public boolean pageGoBack() {
        if (!canGoBack()) return false;
        goBack();
        return true;
    }
}
