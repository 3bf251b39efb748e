package com.android.base.tools;

import java.util.regex.Pattern;

/**
 * Regular-expression checks on user input.
 */
public class RegexUtils {

    /** Mainland mobile number: 11 digits, starting 13x to 19x. */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isPhoneNumber(CharSequence input) {
        return input != null && PHONE.matcher(input).matches();
    }
}
