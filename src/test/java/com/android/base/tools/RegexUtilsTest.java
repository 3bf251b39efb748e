/*
 * Checks RegexUtils.isPhoneNumber. An eleven-digit number starting 139 passes. A wrong length, a
 * 129 prefix, a letter, a leading space, the empty string and null all return false rather than
 * throwing.
 */
package com.android.base.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RegexUtilsTest {

    @Test
    public void acceptsElevenDigitMobileNumber() {
        assertTrue(RegexUtils.isPhoneNumber("13912345678"));
    }

    @Test
    public void refusesMalformedNumbers() {
        assertFalse(RegexUtils.isPhoneNumber("1391234567"));   // ten digits
        assertFalse(RegexUtils.isPhoneNumber("139123456789")); // twelve digits
        assertFalse(RegexUtils.isPhoneNumber("12912345678"));  // no such prefix
        assertFalse(RegexUtils.isPhoneNumber("1391234567a"));
        assertFalse(RegexUtils.isPhoneNumber(" 13912345678"));
        assertFalse(RegexUtils.isPhoneNumber(""));
        assertFalse(RegexUtils.isPhoneNumber(null));
    }
}
