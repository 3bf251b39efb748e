/*
 * Turns a timestamp in the form "yyyy-MM-dd HH:m:s" into a Chinese relative-time label. It takes
 * the difference from the current time and picks the first bucket that fits. The to* helpers chain
 * truncating divisions, so each unit is the floor of the one before. Input that cannot be parsed
 * is returned unchanged.
 */
package com.bririza.miaomiaovr.image;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatUtil {
    /**
     * Each product is computed as an int and then widened. The largest, a week at 604800000, fits
     * below Integer.MAX_VALUE.
     */
    private static final long MINUTE_MILLIS = 60 * 1000;
    private static final long HOUR_MILLIS = 60 * 60 * 1000;
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000;
    private static final long WEEK_MILLIS = 7 * 24 * 60 * 60 * 1000;

    private static final String SECONDS_AGO = "秒前";
    private static final String MINUTES_AGO = "分钟前";
    private static final String HOURS_AGO = "小时前";
    private static final String DAYS_AGO = "天前";
    private static final String MONTHS_AGO = "月前";
    private static final String YEARS_AGO = "年前";

    public static String formatTimeAgo(String dateString) {
        try {
            // 定义日期格式
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:m:s");
            // 解析输入的日期字符串
            Date date = sdf.parse(dateString);

            // 获取当前时间
            long now = new Date().getTime();
            // A timestamp in the future gives a negative difference, which lands in the seconds
            // bucket and is clamped to 1.
            long diff = now - date.getTime(); // 当前时间与输入时间的毫秒数差

            if (diff < MINUTE_MILLIS) {
                long seconds = toSeconds(diff);
                // Example: a difference of 300 ms gives 0 seconds, which is shown as "1秒前".
                return (seconds <= 0 ? 1 : seconds) + SECONDS_AGO;
            } else if (diff < MINUTE_MILLIS * 45) {
                long minutes = toMinutes(diff);
                return (minutes <= 0 ? 1 : minutes) + MINUTES_AGO;
            } else if (diff < DAY_MILLIS) {
                // From 45 minutes up to a day, hours are used. For example, 50 minutes gives 0
                // hours, which is clamped to "1小时前".
                long hours = toHours(diff);
                return (hours <= 0 ? 1 : hours) + HOURS_AGO;
            } else if (diff < DAY_MILLIS * 2) {
                // Any difference from 24 up to 48 hours counts, whatever the calendar day.
                return "昨天";
            } else if (diff < DAY_MILLIS * 30) {
                // Example: a difference of exactly 2 days gives "2天前"; this bucket ends before 30
                // days.
                long days = toDays(diff);
                return (days <= 0 ? 1 : days) + DAYS_AGO;
            } else if (diff < DAY_MILLIS * 12 * 28) {
                // Months are days divided by 30, but the bucket ends at 336 days (12 × 28). So 335
                // days gives 11 months.
                long months = toMonths(diff);
                return (months <= 0 ? 1 : months) + MONTHS_AGO;
            } else {
                // Example: 336 days gives 11 months, then 0 years, which is clamped to "1年前".
                long years = toYears(diff);
                return (years <= 0 ? 1 : years) + YEARS_AGO;
            }

        } catch (Exception e) {
            // A ParseException, or the exception thrown for a null input, returns the input
            // itself.
            return dateString;
        }

    }

    /**
     * Integer division truncates, so 1999 ms gives 1 second.
     */
    private static long toSeconds(long date) {
        return date / 1000;
    }

    private static long toMinutes(long date) {
        return toSeconds(date) / 60;
    }

    private static long toHours(long date) {
        return toMinutes(date) / 60;
    }

    private static long toDays(long date) {
        return toHours(date) / 24;
    }

    private static long toMonths(long date) {
        return toDays(date) / 30;
    }

    private static long toYears(long date) {
        return toMonths(date) / 12;
    }


}
