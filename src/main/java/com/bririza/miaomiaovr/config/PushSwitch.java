/*
 * Stores the user's notification on/off choice in PrefUtils. isCanPush reports enabled while
 * nothing is stored, and clearCanPush writes null to the key.
 */
package com.bririza.miaomiaovr.config;

import android.content.Context;

import com.android.base.tools.PrefUtils;

/*
 * 通知开关
 */
public class PushSwitch {
    public static void setCanPush(Context context, boolean canPush) {
        PrefUtils.put(context, "TAG_CanPush", canPush);
    }

    public static boolean isCanPush(Context context) {
        return PrefUtils.get(context, "TAG_CanPush", true);
    }

    public static void clearCanPush(Context context) {
        PrefUtils.put(context, "TAG_CanPush", null);
    }
}
