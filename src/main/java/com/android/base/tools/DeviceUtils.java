/*
 * Reads the device model and manufacturer strings from android.os.Build and returns them
 * unchanged.
 */
package com.android.base.tools;

import android.os.Build;

/**
 * Device facts sent with sign-in.
 */
public class DeviceUtils {

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }
}
