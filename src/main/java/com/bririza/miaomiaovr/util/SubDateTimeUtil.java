/*
 * Turns a "yyyy-MM-dd HH:m:s" timestamp into a Chinese relative-time label (seconds, minutes,
 * hours, yesterday, days, months or years ago), measured from the device clock. The to* helpers
 * chain integer divisions down from milliseconds, so every unit is truncated, and any unparsable
 * input is returned unchanged.
 */
package com.bririza.miaomiaovr.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SubDateTimeUtil {
    private static final String ONE_SECOND_AGO = "秒前";
    private static final String ONE_MINUTE_AGO = "分钟前";
    private static final String ONE_HOUR_AGO = "小时前";
    private static final String ONE_DAY_AGO = "天前";
    private static final String ONE_MONTH_AGO = "月前";
    private static final String ONE_YEAR_AGO = "年前";

    private static final long ONE_MINUTE = 60 * 1000L;

    private static final long ONE_HOUR = 3600 * 1000L;

    private static final long ONE_DAY = 1000L * 60 * 60 * 24;

    private static final long ONE_WEEK = 1000L * 60 * 60 * 24 * 7;

    public static String relativeFormat(String dateTime) {
        try {
            // Parsing uses the default time zone, and the single m and s letters still accept
            // two-digit values.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:m:s");
            Date date = sdf.parse(dateTime);
            long respond = date.getTime();
            long now = new Date().getTime();
            long delta = now - respond;
            long v;
            // A future timestamp gives a negative delta, lands in this branch and is clamped to 1
            // second. Example: 50 minutes is past the 45-minute bound and under a day, but toHours
            // gives 0, so the v <= 0 clamp reports 1 hour.
            if (delta < ONE_MINUTE) {
                v = toSeconds(delta);
                return (v <= 0? 1 : v) + ONE_SECOND_AGO;
            }else if(delta < ONE_MINUTE*45){
                v = toMinutes(delta);
                return (v <= 0? 1 : v) + ONE_MINUTE_AGO;
            }else if(delta < ONE_DAY){
                v = toHours(delta);
                return (v <= 0? 1 : v) + ONE_HOUR_AGO;
            }else if(delta < ONE_DAY + ONE_DAY){
                return "昨天";
            }else if(delta < ONE_DAY*30){
                v = toDays(delta);
                return (v <= 0? 1 : v) + ONE_DAY_AGO;
            }else if(delta < ONE_WEEK*4*12){
                v = toMonths(delta);
                return (v <= 0? 1 : v) + ONE_MONTH_AGO;
            }else{
                v = toYears(delta);
                return (v <= 0? 1 : v) + ONE_YEAR_AGO;
            }
        } catch (Exception e) {
        }
        return dateTime;
    }

    /**
     * @param duration
     *            a duration in millis
     * @return the number of seconds in the given duration
     */
    private static long toSeconds(long duration) {
        return duration / 1000L;
    }

    private static long toMinutes(long duration) {
        return toSeconds(duration) / 60L;
    }

    private static long toHours(long duration) {
        return toMinutes(duration) / 60L;
    }

    private static long toDays(long duration) {
        return toHours(duration) / 24L;
    }

    private static long toMonths(long duration) {
        return toDays(duration) / 30L;
    }

    private static long toYears(long duration) {
        return toMonths(duration) / 12L;
    }
}
