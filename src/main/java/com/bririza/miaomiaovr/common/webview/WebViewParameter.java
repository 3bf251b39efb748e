/*
 * Holds the settings for one web page as a Serializable. A WebParameterBuilder fills a single
 * instance and build hands out that same object; readers only get the getters.
 */
package com.bririza.miaomiaovr.common.webview;

import java.io.Serializable;
import java.util.HashMap;

/**
 * What WebViewActivity / WebViewFragment show: the url and how the page behaves. Made with
 * WebParameterBuilder and handed on as a Serializable extra.
 */
public class WebViewParameter implements Serializable {
    private String url;
    private String customTitle;
    private String customUserAgent;
    /**
     * On unless changed, so the custom user agent is appended by default.
     */
    private boolean appendCustomUserAgent = true;
    private boolean showProgress;
    private boolean showWebPageTitle;
    private boolean canHistoryGoBackOrForward;
    private boolean reloadable;
    /**
     * Without a setReloadType call, reloading happens by ClickRefresh; the cookie map below starts
     * empty but not null.
     */
    private ERefreshWebType reloadType = ERefreshWebType.ClickRefresh;
    private HashMap<String, String> cookieMap = new HashMap<>();

    public String getUrl() { return url; }
    public String getCustomTitle() { return customTitle; }
    public String getCustomUserAgent() { return customUserAgent; }
    public boolean isAppendCustomUserAgent() { return appendCustomUserAgent; }
    public boolean isShowProgress() { return showProgress; }
    public boolean isShowWebPageTitle() { return showWebPageTitle; }
    public boolean isCanHistoryGoBackOrForward() { return canHistoryGoBackOrForward; }
    public boolean isReloadable() { return reloadable; }
    public ERefreshWebType getReloadType() { return reloadType; }
    public HashMap<String, String> getCookieMap() { return cookieMap; }

    public static class WebParameterBuilder {
        /**
         * build returns this very object, so setters called after build still change the built
         * parameter, and one builder yields only one instance.
         */
        private final WebViewParameter p = new WebViewParameter();

        /**
         * There is no setter here for customUserAgent, appendCustomUserAgent, showWebPageTitle or
         * the cookies, so a built parameter keeps them at null, true, false and empty.
         */
        public WebParameterBuilder setUrl(String url) { p.url = url; return this; }
        public WebParameterBuilder setCustomTitle(String title) { p.customTitle = title; return this; }
        public WebParameterBuilder setShowProgress(boolean show) { p.showProgress = show; return this; }
        public WebParameterBuilder setCanHistoryGoBackOrForward(boolean can) { p.canHistoryGoBackOrForward = can; return this; }
        public WebParameterBuilder setReloadable(boolean reloadable) { p.reloadable = reloadable; return this; }
        public WebParameterBuilder setReloadType(ERefreshWebType type) { p.reloadType = type; return this; }

        public WebViewParameter build() { return p; }
    }
}
