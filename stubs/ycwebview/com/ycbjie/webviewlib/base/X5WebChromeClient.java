// Part of the small working replacement of YCWebView 1.x (com.ycbjie.webviewlib) written for this app:
// reports load progress and titles to an InterWebListener, and shows a page's full-screen video over the
// activity (when the X5WebView allows it), telling a VideoWebListener.
package com.ycbjie.webviewlib.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.ycbjie.webviewlib.inter.InterWebListener;
import com.ycbjie.webviewlib.inter.VideoWebListener;
import com.ycbjie.webviewlib.view.X5WebView;

public class X5WebChromeClient extends WebChromeClient {

    private final WebView webView;
    private final Context context;
    private InterWebListener webListener;
    private VideoWebListener videoWebListener;
    private FrameLayout videoContainer;
    private View customView;
    private IX5WebChromeClient.CustomViewCallback customViewCallback;

    public X5WebChromeClient(WebView webView, Context context) {
        this.webView = webView;
        this.context = context;
    }

    public void setWebListener(InterWebListener listener) {
        this.webListener = listener;
    }

    public void setVideoWebListener(VideoWebListener listener) {
        this.videoWebListener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (webListener != null) webListener.startProgress(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (webListener == null || title == null) return;
        if (title.contains("404") || title.contains("网页无法打开")) {
            webListener.showErrorView(X5WebViewClient.STATE_404);
        } else {
            webListener.showTitle(title);
        }
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        Activity activity = activity();
        boolean allowed = !(webView instanceof X5WebView) || ((X5WebView) webView).isShowCustomVideo();
        if (customView != null || activity == null || !allowed) {
            callback.onCustomViewHidden();
            return;
        }
        videoContainer = new FrameLayout(activity);
        videoContainer.setBackgroundColor(Color.BLACK);
        videoContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) activity.getWindow().getDecorView()).addView(videoContainer,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        customView = view;
        customViewCallback = callback;
        webView.setVisibility(View.INVISIBLE);
        if (videoWebListener != null) {
            videoWebListener.hindWebView();
            videoWebListener.showVideoFullView();
        }
    }

    @Override
    public void onHideCustomView() {
        if (customView == null) return;
        removeVideoView();
        webView.setVisibility(View.VISIBLE);
        if (customViewCallback != null) customViewCallback.onCustomViewHidden();
        customViewCallback = null;
        if (videoWebListener != null) {
            videoWebListener.hindVideoFullView();
            videoWebListener.showWebView();
        }
    }

    /** Whether a full-screen video is showing. */
    public boolean inCustomView() {
        return customView != null;
    }

    /** Leaves the full-screen video. */
    public void hideCustomView() {
        onHideCustomView();
    }

    /** Takes the full-screen video off the activity (call when the screen closes). */
    public void removeVideoView() {
        if (videoContainer != null && videoContainer.getParent() != null) {
            ((ViewGroup) videoContainer.getParent()).removeView(videoContainer);
        }
        videoContainer = null;
        customView = null;
    }

    private Activity activity() {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }
}
