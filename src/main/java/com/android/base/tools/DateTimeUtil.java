package com.android.base.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and duration formatting.
 */
public class DateTimeUtil {

    /** Seconds as "mm:ss", or "H:mm:ss" from one hour on. */
    public static String secToTime(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** A null date gives "". */
    public static String dateToString(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String formatDate(Date date, String pattern) {
        return dateToString(date, pattern);
    }

    /** Millisecond timestamp. */
    public static String formatDate(long millis, String pattern) {
        return dateToString(new Date(millis), pattern);
    }

    /** Month of the timestamp, "01".."12". */
    public static String getM(long millis) {
        return dateToString(new Date(millis), "MM");
    }

    /** Day of month of the timestamp, "01".."31". */
    public static String getD(long millis) {
        return dateToString(new Date(millis), "dd");
    }
}
