/*
 * Bridge object the fragment registers as jsInterface; handleNotify, called by page scripts on a
 * WebView thread, forwards each non-empty message to the current listener, which setListener can
 * replace after registration.
 */
package com.bririza.miaomiaovr.common.webview;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

public class JsInteraction {

    private WebViewEventListener webViewEventListener;

    public JsInteraction(WebViewEventListener listener) {
        this.webViewEventListener = listener;
    }

    public void setListener(WebViewEventListener listener) {
        this.webViewEventListener = listener;
    }

    @JavascriptInterface
    public void handleNotify(String message) {
        if (webViewEventListener != null && !TextUtils.isEmpty(message)) {
            webViewEventListener.jsCallJava(message);
        }
    }
}
