package com.android.base.tools;

import android.content.Context;

/**
 * Screen size in pixels (ScreenUtil's callers use this class too).
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
