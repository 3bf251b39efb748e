package com.android.base.tools;

/**
 * String helpers.
 */
public class StringUtils {

    /** Null, empty or only whitespace counts as empty. */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.toString().trim().length() == 0;
    }
}
