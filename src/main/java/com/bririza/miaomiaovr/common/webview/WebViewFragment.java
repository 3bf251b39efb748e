/*
 * Owns a WebView inside a SwipeRefreshLayout and sets it up, loads it and moves through its
 * history according to a WebViewParameter taken from the fragment arguments. newInstance stores
 * the parameter and onCreate requires it; onViewCreated then configures the WebView, wires the
 * reload controls, pushes the parameter's cookies and loads the start URL, in that order so the
 * first request carries the cookies. Chrome and client callbacks are relayed to the
 * WebViewEventListener the host sets, which also backs the JsInteraction bridge. Reloading works
 * by pull-to-refresh or by an error layout with a refresh button, as ERefreshWebType selects.
 */
package com.bririza.miaomiaovr.common.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.URLUtil;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.base.frame.fragment.BaseMvpFragment;
import com.android.base.frame.mvp.BasePresenter;
import com.android.base.frame.mvp.LayoutIdProvider;
import com.android.base.frame.title.ETitleType;
import com.bririza.miaomiaovr.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 动态加载带 Webview 的Fragment
 * 所有关于 WebView 和 web 操作的，交给该 Fragment 处理
 */
public class WebViewFragment extends BaseMvpFragment<BasePresenter<LayoutIdProvider>> implements SwipeRefreshLayout.OnRefreshListener {
    private WebView webView;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Shown in place of the swipe layout after a main-frame load error in ClickRefresh mode.
     */
    private View errorView;
    /**
     * The host's listener; it is null until setWebViewEventListener runs, and every relay checks
     * for null first.
     */
    private WebViewEventListener listener;
    /**
     * Created by whichever of setWebViewEventListener and initViews runs first and reused
     * afterwards, so the registered bridge follows later listener changes.
     */
    private JsInteraction jsInteraction;
    private WebViewParameter parameter;
    private View refreshView;

    private boolean needKeyboardHandle = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle argument = getArguments();
        // The key "parameter" must match newInstance; the system hands the same arguments back
        // when it recreates the fragment.
        if (argument == null) {
            throw new IllegalArgumentException("you must give the parameters");
        }
        parameter = (WebViewParameter) argument.getSerializable("parameter");
        if (parameter == null) {
            throw new IllegalArgumentException("you must give the parameters");
        }
    }

    @Override
    protected ETitleType showToolBarType() {
        return ETitleType.NO_TITLE;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState, View rootView) {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (needKeyboardHandle) {
        }
        initViews(view);
        initListeners();

        // isRefresh is false because nothing has loaded yet; the loadUrl below picks the cookies
        // up.
        if (parameter.getCookieMap().size() != 0) {
            syncCookie(parameter.getCookieMap(), false);
        }
        //先加载网址
        loadUrl(parameter.getUrl());
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initViews(View view) {
        errorView = view.findViewById(R.id.web_view_error_layout);
        refreshView = view.findViewById(R.id.refresh_btn);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimaryDark);

        webView = view.findViewById(R.id.web_view);
        // Content debugging is switched on only for debuggable builds; the call exists from
        // KitKat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (view.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            webView.setWebContentsDebuggingEnabled(true);       // 打开 WebView 的调试开关
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Text zoom is a percentage, so 200 draws text at twice the default size.
        webSettings.setTextZoom(200);
        // Together these honour a page's viewport tag and zoom wider content out to fit the screen
        // width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        String customUserAgent = parameter.getCustomUserAgent();
        boolean appendCustomUserAgent = parameter.isAppendCustomUserAgent();

        // 添加自定义 UserAgent 为前面统一标识
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " android");

        // Example: base agent X becomes "X android"; custom Y then gives "X androidY" when
        // appended, or just "Y" otherwise, which drops the android marker.
        if (!TextUtils.isEmpty(customUserAgent)) {
            webSettings.setUserAgentString(appendCustomUserAgent ? (webSettings.getUserAgentString() + customUserAgent) :
                    customUserAgent);
        }

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        // Registered as jsInterface; if setWebViewEventListener ran first, its instance is reused
        // and keeps the host's listener.
        webView.addJavascriptInterface(jsInteraction == null ? jsInteraction = new JsInteraction(listener) : jsInteraction, "jsInterface");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (listener != null) {
                    listener.onProgressChange(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Titles that contain a slash, such as a URL reported in place of a real title,
                // are not passed on.
                if (listener != null && !title.contains("/")) {
                    listener.onReceivedTitle(title);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The listener decides first; otherwise URLs that URLUtil accepts, such as http
                // and https, load in the WebView, and others such as tel: go to an ACTION_VIEW
                // intent.
                if (listener != null && listener.shouldOverrideUrlLoading(url)) return true;
                else {
                    if (URLUtil.isValidUrl(url)) return false;
                    try {
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException ignored) {
                    }
                    // If no app takes the scheme, the exception is ignored, and true still keeps
                    // the WebView from loading it.
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Ends the spinner started by a pull-to-refresh reload.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (listener != null) {
                    listener.onPageFinished(url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (listener != null) {
                    listener.onPageStarted(url, favicon);
                }
                // A new load hides the error layout again, so a successful refresh-button reload
                // shows the page.
                if (parameter.isReloadable() && parameter.getReloadType() == ERefreshWebType.ClickRefresh) {
                    // 隐藏错误提示页面，显示 webView
                    errorView.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame failures count; a failed image or script inside the page neither
                // notifies the listener nor shows the error layout.
                if (!request.isForMainFrame()) return;
                if (listener != null) {
                    listener.onLoadError();
                }
                dealError();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (listener != null) {
                    listener.onLoadError();
                }
                // From API 23 the request-based overload above handles the error view with its
                // main-frame filter; below that, this overload shows it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) return;
                dealError();
            }
        });
    }

    /**
     * Does nothing in DragRefresh mode or when the page is not reloadable.
     */
    private void dealError() {
        // 可点击加载
        if (parameter.isReloadable() && parameter.getReloadType() == ERefreshWebType.ClickRefresh) {
            // 显示错误提示页面，隐藏 webView
            errorView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    private void initListeners() {
        WebViewFragment that = this;
        // Reloads the current page; the onPageStarted that follows hides the error layout.
        refreshView.setOnClickListener(v -> that.webView.reload());

        // The pull gesture works only in DragRefresh mode; otherwise the layout is disabled and
        // has no refresh listener.
        if (parameter.isReloadable() && parameter.getReloadType() == ERefreshWebType.DragRefresh) {
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setOnRefreshListener(this);
        } else {
            swipeRefreshLayout.setEnabled(false);
            swipeRefreshLayout.setOnRefreshListener(null);
        }
    }

    @Override
    public void onRefresh() {
        // Keeps the spinner showing until onPageFinished clears it.
        swipeRefreshLayout.setRefreshing(true);
        webView.reload();
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public boolean canGoForward() {
        return webView.canGoForward();
    }

    public void back() {
        // At the first history entry this does nothing.
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    public void backOrForward(int steps) {
        // Negative steps go back and positive steps go forward; a count beyond the history is
        // ignored, not clamped.
        if (webView.canGoBackOrForward(steps)) {
            webView.goBackOrForward(steps);
        }
    }

    public int getHistoryListSize() {
        WebBackForwardList webBackForwardList = webView.copyBackForwardList();
        // A null snapshot counts as an empty history.
        if (null == webBackForwardList) return 0;
        return webBackForwardList.getSize();
    }

    public void forward() {
        if (webView.canGoForward()) {
            webView.goForward();
        }
    }

    public void resume() {
        // The null check lets the host call this before the view is created.
        if (webView != null) {
            webView.onResume();
        }
    }

    public void pause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public void destroy() {
        if (webView != null) {
            webView.destroy();
        }
        // This clears the app-wide CookieManager, so cookies set by other WebViews are removed
        // too.
        clearCookie();
    }

    public void syncCookie(HashMap<String, String> hashMap, boolean isRefresh) {
        // Below API 21, CookieSyncManager must exist before CookieManager is used.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(getActivity());
        }

        CookieManager cookieManager = CookieManager.getInstance();
        for (Map.Entry<String, String> entry : hashMap.entrySet()) {
            cookieManager.setCookie(entry.getKey(), entry.getValue());  // key 是 url
        }
        if (isRefresh) {            // 同步 hashMap 中的 cookie 后，是否进行网页的刷新
            webView.reload();
        }
    }

    private void clearCookie() {
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(getActivity());
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    @TargetApi(19)
    public void javaCallJs(String method, String param) {
        // Example: method show with param 'a' gives show('a'); param goes in raw, so strings must
        // arrive already quoted.
        String body = method + "(" + param + ")";
        // Posting moves the call onto the WebView's UI thread, so callers may use any thread.
        webView.post(() -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // The script's return value is ignored.
                webView.evaluateJavascript(body, value -> {
                });
            } else {
                // Before KitKat the script runs as a javascript: URL.
                loadUrl("javascript:" + body);
            }
        });
    }

    /**
     * 不是通过构造函数，而是通过外部 set 的方式来获得 WebViewEventListener
     */
    public void setWebViewEventListener(WebViewEventListener listener) {
        this.listener = listener;
        // Before initViews runs, the bridge is created here; after it, the registered bridge gets
        // the new listener.
        if (jsInteraction == null) {
            jsInteraction = new JsInteraction(listener);
        } else {
            jsInteraction.setListener(listener);
        }
    }


    /**
     * The parameter travels in the arguments Bundle under "parameter" and is read back in
     * onCreate.
     */
    public static WebViewFragment newInstance(WebViewParameter parameter) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("parameter", parameter);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void loadUrl(String url) {
        // webView exists only after onViewCreated, so calling this earlier throws a
        // NullPointerException.
        webView.loadUrl(url);
    }

    public void setNeedKeyboardHandle(boolean needKeyboardHandle) {
        this.needKeyboardHandle = needKeyboardHandle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_webview;
    }
}
