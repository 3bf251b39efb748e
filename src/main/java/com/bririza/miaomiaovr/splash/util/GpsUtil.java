/*
 * Static helpers that ask the location service whether the GPS provider is enabled and that open
 * the system location settings screen.
 */
package com.bririza.miaomiaovr.splash.util;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * @descript:GPS的相关操作类
 */

public class GpsUtil {

    /**
     * 检查GPS是否打开
     */
    public static boolean checkGPSIsOpen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so network-based location being on still gives false.
        return locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
    }

    /**
     * 到GPS打开界面
     */
    public static void openGPSSettings(Context context) {
        Intent intent = new  Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(intent);
    }

}
