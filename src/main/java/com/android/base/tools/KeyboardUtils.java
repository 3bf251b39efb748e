/*
 * Shows and hides the soft keyboard through the system InputMethodManager. Each public method ends
 * in one of the two View-based calls; the Activity variants first choose a view whose window token
 * can be used.
 */
package com.android.base.tools;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard show/hide (com.android.base.keyboard.KeyboardUtils' callers use this class too).
 */
public class KeyboardUtils {

    public static void showSoftInput(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // The keyboard opens only for the view that holds focus, so focus is taken first.
        view.requestFocus();
        imm(view.getContext()).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInput(View view) {
        imm(view.getContext()).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view, the decor view's window token still reaches this window's
        // keyboard.
        if (view == null) view = activity.getWindow().getDecorView();
        hideSoftInput(view);
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
