// Part of the small working replacement of XPopup (com.lxj.xpopup) written for this app.
package com.lxj.xpopup.util;

import android.content.Context;

public class XPopupUtils {

    private XPopupUtils() {
    }

    /** The height of the window's display in pixels. */
    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
