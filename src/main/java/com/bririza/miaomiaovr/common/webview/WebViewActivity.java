/*
 * Shows a WebViewFragment configured by the WebViewParameter passed under the "parameters" extra,
 * and turns the fragment's page events into title bar, progress bar and back-navigation behaviour.
 * showActivity packs the parameter and initData requires it, then builds the views and attaches
 * the fragment. The activity registers itself as the fragment's WebViewEventListener, so
 * onPageStarted, onLoadError and onPageFinished keep the two load flags that doBackAction reads
 * when choosing the result. Resume, pause and destroy are passed on to the fragment's WebView.
 */
package com.bririza.miaomiaovr.common.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.android.base.frame.mvp.BasePresenter;
import com.android.base.frame.mvp.LayoutIdProvider;
import com.android.base.frame.title.ETitleType;
import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.common.activity.MVPActivity;
import com.bririza.miaomiaovr.common.webview.util.InteractiveUtil;

/**
 * 一个通用的 WebView 页面，可以用于展示各种 H5 页面
 * 根据传入的 WebViewParameter 来处理页面
 */
public class WebViewActivity extends MVPActivity<BasePresenter<LayoutIdProvider>> implements WebViewEventListener {

    private WebViewFragment webViewFragment;

    private WebViewParameter parameter;

    private ProgressBar pbProgress;

    /**
     * 来标识当前界面是否需要刷新到前面界面（达到后退多页的操作）
     */
    private boolean pageWillBackToIndex = false;

    /**
     * 当前页面是否加载成功了
     */
    private boolean isLoadSuccessful = true;

    /**
     * Set by onPageFinished; together with isLoadSuccessful it decides whether closing returns
     * RESULT_OK.
     */
    private boolean isLoadFinished;

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // The key must match the one showActivity uses in putExtra.
        parameter = (WebViewParameter) getIntent().getSerializableExtra("parameters");
        if (parameter == null) {
            throw new IllegalArgumentException("the WebViewParameter instance cannot be null");
        }
        initViews();
    }

    private void initViews() {
        WebViewActivity activity = this;
        // The title-bar arrow and the system back key both go through doBackAction.
        getTitleBar().setLeftImage(R.mipmap.icon_back_white, view -> activity.doBackAction());

        //以网页的title为标准
        if (!parameter.isShowWebPageTitle()) {
            // Used only when the page title is not shown; an empty custom title leaves the title
            // bar unchanged.
            if (!TextUtils.isEmpty(parameter.getCustomTitle())) {
                getTitleBar().setTitle(parameter.getCustomTitle());
            }
        }
        pbProgress = findViewById(R.id.pb_progress);
        // WebChromeClient reports progress from 0 to 100.
        pbProgress.setMax(100);
        if (parameter.isShowProgress()) {
            pbProgress.setVisibility(View.VISIBLE);
        }

        // After recreation the FragmentManager restores the fragment, so it is looked up first
        // instead of adding a second copy.
        webViewFragment = (WebViewFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (webViewFragment == null) {
            webViewFragment = WebViewFragment.newInstance(parameter);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, webViewFragment).commit();
        }
        webViewFragment.setNeedKeyboardHandle(true);
        // Set for both new and restored fragments, because a restored instance starts without a
        // listener.
        webViewFragment.setWebViewEventListener(this);
    }

    /**
     * ============================ WebViewEventListener 的实现 ==================================================
     */
    @Override
    public void onProgressChange(int newProgress) {
        if (parameter.isShowProgress()) {
            // The animated setProgress overload exists from API 24.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                pbProgress.setProgress(newProgress, true);
            } else {
                pbProgress.setProgress(newProgress);
            }
        }
    }

    @Override
    public void onReceivedTitle(String title) {
        if (parameter.isShowWebPageTitle()) {
            getTitleBar().setTitle(title);
        }
    }

    @Override
    public void onPageFinished(String url) {
        isLoadFinished = true;
        if (parameter.isShowProgress()) {
            pbProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        // Each new load clears the error flag; onLoadError sets it again if this load fails.
        isLoadSuccessful = true;
        if (parameter.isShowProgress()) {
            pbProgress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        // false leaves the decision to the fragment, which loads web URLs itself and hands other
        // schemes to outside apps.
        return false;
    }

    @Override
    public void onLoadError() {
        isLoadSuccessful = false;
    }

    @Override
    public void jsCallJava(String message) {
        // Messages that convert to null are ignored.
        EInteractiveActionType interactiveActionType = InteractiveUtil.convertActionType(message);
        if (interactiveActionType != null) {
            switch (interactiveActionType) {
                case ToPay:
                    break;
                default:

            }
        }
    }

    @Override
    protected ETitleType showToolBarType() {
        return ETitleType.SIMPLE_TITLE;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes the page directly.
        doBackAction();
    }

    @Override
    protected void onResume() {
        webViewFragment.resume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        webViewFragment.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The fragment's destroy also removes all WebView cookies.
        webViewFragment.destroy();
        super.onDestroy();
    }

    private void doBackAction() {
        try {
            if (pageWillBackToIndex) {
                // Example: a history of 4 entries gives -3 steps, from the last entry back to the
                // first page.
                webViewFragment.backOrForward(-webViewFragment.getHistoryListSize() + 1);
                pageWillBackToIndex = false;
            } else {
                // Web history is walked only if the parameter allows it; at the first page, or
                // when it is not allowed, the activity closes.
                if (parameter.isCanHistoryGoBackOrForward() && webViewFragment.canGoBack()) {
                    webViewFragment.back();
                } else {
                    if (isLoadSuccessful && isLoadFinished) {
                        // 当前页面加载成功时返回 RESULT_OK
                        setResult(Activity.RESULT_OK);
                    }
                    // A failed or unfinished load closes with the default result, RESULT_CANCELED.
                    finish();
                }
            }
        } catch (Exception e) {
            // Failures from the WebView are printed and the back press is dropped.
            e.printStackTrace();
        }
    }

    /**
     * param must be non-null, or initData throws when the activity starts.
     */
    public static void showActivity(Context context, WebViewParameter param) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("parameters", param);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }
}
