/*
 * Callbacks WebViewFragment relays page events through, plus jsCallJava for bridge messages. Every
 * method has an empty default, so implementers override only what they need.
 */
package com.bririza.miaomiaovr.common.webview;

import android.graphics.Bitmap;

/**
 * 用户的后期操作接口
 */
public interface WebViewEventListener {

    /**
     * 进度变化
     */
    default void onProgressChange(int newProgress) { }

    /**
     * 标题变化
     */
    default void onReceivedTitle(String title) { }


    /**
     * 页面加载完成
     */
    default void onPageFinished(String url) { }

    /**
     * 开始加载网址
     */
    default void onPageStarted(String url, Bitmap icon) { }

    /**
     * 拦截 url
     */
    default boolean shouldOverrideUrlLoading(String url) {
        // Returning true tells the fragment the URL is handled, so the WebView does not load it.
        return false;
    }

    /**
     * 加载错误的处理
     */
    default void onLoadError(){}

    /**
     * js call java 的调用
     */
    default void jsCallJava(String message){

    }

    /**
     * 参考 WebView 提供的接口，交给外部调用来判断和处理： setDownloadListener
     */
    default boolean onDownload(String url, String UA, String contentDisposition, String mineType, long contentLength){
        return false;
    }
}
