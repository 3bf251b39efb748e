/*
 * Shows a non-cancellable spinner for as long as the request runs, but only when constructed with
 * an Activity. With any other context no dialog is made, and onStart and onFinish do nothing.
 */
package com.bririza.miaomiaovr.common.network.callback;

import android.app.Activity;
import android.content.Context;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.lzy.okgo.request.base.Request;

/**
 * 带加载框的 JsonCallback：请求开始时显示（context 是未结束的 Activity 时），onFinish 时关闭。
 */
public abstract class DialogCallback<T> extends JsonCallback<T> {
    private KProgressHUD dialog;

    public DialogCallback(Context context) {
        this(context, null);
    }

    public DialogCallback(Context context, String errorMsg) {
        super(context, errorMsg);
        if (context instanceof Activity) {
            dialog = KProgressHUD.create(context)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(false)
                    .setLabel("加载中...");
        }
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        // The cast holds because dialog is only created for Activity contexts; a finishing
        // activity, or a dialog already showing, is skipped.
        if (dialog != null && !((Activity) context).isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onFinish() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
