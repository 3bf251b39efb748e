/*
 * Inflates the empty, loading and error layouts with the controller's own context and no parent,
 * and hands each to the controller; every call builds three new views.
 */
package com.android.base.frame.helper;

import android.view.View;

import com.android.base.R;
import com.android.base.frame.view.XStateController;

/**
 * 为状态控制器设置空、加载中和错误视图
 */
public class StatusViewHelper {
    public static void setupStatusViews(XStateController controller) {
        controller.setEmptyView(View.inflate(controller.getContext(), R.layout.status_empty, null));
        controller.setLoadingView(View.inflate(controller.getContext(), R.layout.status_loading, null));
        controller.setErrorView(View.inflate(controller.getContext(), R.layout.status_erro, null));
    }
}
