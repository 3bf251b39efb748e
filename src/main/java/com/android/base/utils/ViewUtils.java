package com.android.base.utils;

import android.view.View;

/**
 * View helpers.
 */
public class ViewUtils {

    /** Makes an input view take focus (touch included), so the soft keyboard can open on it. */
    public static void setup(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }
}
