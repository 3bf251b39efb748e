/*
 * Formats a count compactly. Values below 1000 are shown as they are, values below 10000 in
 * thousands with "k", and larger values in ten-thousands with "w", each with one decimal rounded
 * half up.
 */
package com.bririza.miaomiaovr.image;

import java.math.BigDecimal;

public class CountFormatter {

    public static String formatCount(int value) {
        if (value < 1000) {
            return value + "";
        }
        if (value < 10000) {
            // Examples: 1250 gives 1.25, which rounds to "1.3k"; 9999 gives 9.999, which rounds to
            // "10.0k"; 12345 on the next branch gives "1.2w".
            BigDecimal bigDecimal = new BigDecimal(value / 1000.0);
            return bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + "k";
        }
        BigDecimal bigDecimal = new BigDecimal(value / 10000.0);
        return bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + "w";

    }
}
