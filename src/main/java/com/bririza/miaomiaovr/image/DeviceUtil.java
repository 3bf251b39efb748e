/*
 * Reads facts about the device: whether any location provider is enabled, the IMEI through
 * TelephonyManager, and the Android ID from system settings. The three static cache fields start
 * as empty strings, and nothing in this class writes to them.
 */
package com.bririza.miaomiaovr.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceUtil {
    public static String imeiCache = "";
    public static String androidIdCache = "";
    public static String oaidCache = "";


    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager =
                (LocationManager) context
                        .getSystemService(Context.LOCATION_SERVICE);
        boolean gpsProviderEnabled =
                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkProviderEnabled =
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // True when either the GPS provider or the network provider is enabled.
        return gpsProviderEnabled || networkProviderEnabled;
    }

    @SuppressLint("MissingPermission")
    public static String getImei(Context context) {
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            // Below Lollipop, getDeviceId is called directly. From Lollipop on, getImei is looked
            // up and invoked by reflection, so a device without that method throws and lands in
            // the catch below.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                imei = telephonyManager.getDeviceId();
            } else {
                imei = (String) telephonyManager.getClass()
                        .getMethod("getImei").invoke(telephonyManager);
            }
        } catch (Exception e) {
        }

        // Any failure, such as a missing permission or a reflection error, leaves the empty
        // string; a null from the manager is returned as it is.
        return imei;
    }

    public static String getAndroidId(Context context) {
        // Reads the ANDROID_ID setting through the context's content resolver; null comes back
        // when no value is stored.
        return Settings.System.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

}
