// A small replacement of the Aliyun short-video kit's FastClickUtil: tells a repeated click within 500 ms.
package com.aliyun.svideo.base.utils;

public class FastClickUtil {
    private static final long MIN_CLICK_INTERVAL = 500;
    private static long lastClickTime;

    /** True when the last click that went through was less than 500 ms ago. */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
