/*
 * Persists the chosen city's area name, city name, code and coordinates through PrefUtils under
 * fixed keys, and returns fixed defaults when nothing is stored.
 */
package com.bririza.miaomiaovr.config;

import android.content.Context;

import com.android.base.tools.PrefUtils;

/*
 * 城市缓存
 */
public class CityStore {
    /**
     * Writes only the name and code keys; latitude and longitude have their own setters and stay
     * unchanged here.
     */
    public static void saveCity(Context context, String areaName, String cityName, String cityCode) {
        PrefUtils.put(context, "TAG_AreaName", areaName);
        PrefUtils.put(context, "TAG_CityName", cityName);
        PrefUtils.put(context, "TAG_CityCode", cityCode);
    }

    public static String getCityName(Context context) {
        // Both name getters fall back to the same default string when no value is stored.
        return PrefUtils.get(context, "TAG_CityName", "北京市");
    }

    public static String getAreaName(Context context) {
        return PrefUtils.get(context, "TAG_AreaName", "北京市");
    }

    public static String getCityCode(Context context) {
        return PrefUtils.get(context, "TAG_CityCode", "101010100");
    }

    /**
     * Coordinates are kept as strings, so callers parse them; each getter returns its default when
     * none was saved.
     */
    public static void saveCityLatitude(Context context,String data){
        PrefUtils.put(context,"TAG_CityLatitude",data);
    }
    public static String getCityLatitude(Context context){
        return PrefUtils.get(context,"TAG_CityLatitude","39.54");
    }

    public static void saveCityLongitude(Context context,String data){
        PrefUtils.put(context,"TAG_CityLongitude",data);
    }
    public static String getCityLongitude(Context context){
        return PrefUtils.get(context,"TAG_CityLongitude","116.23");
    }

    /**
     * Writes null to all five keys, including the coordinates that saveCity does not touch.
     */
    public static void clearCity(Context context) {
        PrefUtils.put(context, "TAG_AreaName", null);
        PrefUtils.put(context, "TAG_CityName", null);
        PrefUtils.put(context, "TAG_CityCode", null);
        PrefUtils.put(context, "TAG_CityLatitude", null);
        PrefUtils.put(context, "TAG_CityLongitude", null);
    }

}
