/*
 * Shows a message as a short or long toast. showToast and showShort simply call show, and showLong
 * repeats its null check with the long duration.
 */
package com.android.base.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts (ToastUtil's and ToastUtils' callers use this class too). A null context shows nothing.
 */
public class ToastUtils2 {

    public static void show(Context context, String msg) {
        if (context == null) return;
        // The application context keeps the toast from referencing the calling Activity.
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String msg) {
        show(context, msg);
    }

    public static void showShort(Context context, String msg) {
        show(context, msg);
    }

    public static void showLong(Context context, String msg) {
        if (context == null) return;
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }
}
