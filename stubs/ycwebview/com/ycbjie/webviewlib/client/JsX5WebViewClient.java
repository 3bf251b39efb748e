// Part of the small working replacement of YCWebView 1.x (com.ycbjie.webviewlib) written for this app:
// the X5WebViewClient that X5WebView uses by default and that screens extend.
package com.ycbjie.webviewlib.client;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;
import com.ycbjie.webviewlib.base.X5WebViewClient;

public class JsX5WebViewClient extends X5WebViewClient {

    public JsX5WebViewClient(WebView webView, Context context) {
        super(webView, context);
    }
}
