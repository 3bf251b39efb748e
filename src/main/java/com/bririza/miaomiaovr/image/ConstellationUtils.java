package com.bririza.miaomiaovr.image;

/**
 * The zodiac sign (星座) of a birthday.
 */
public class ConstellationUtils {

    /** First day of the second sign in each month, January first. */
    private static final int[] SIGN_START_DAY = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    private static final String[] SIGNS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};

    /** month 1-12, day 1-31; a month out of range gives "". */
    public static String getConstellation(int month, int day) {
        if (month < 1 || month > 12) {
            return "";
        }
        return day < SIGN_START_DAY[month - 1] ? SIGNS[month - 1] : SIGNS[month];
    }
}
