/*
 * Prints Yes or No as RegexUtils judges a fixed number string.
 */
package com.bririza.miaomiaovr;

import com.android.base.tools.RegexUtils;

public class PhoneCheck {

    public static void main (String[] args){
        System.out.println(RegexUtils.isPhoneNumber("13900000000") ? "Yes" : "No");
    }
}
