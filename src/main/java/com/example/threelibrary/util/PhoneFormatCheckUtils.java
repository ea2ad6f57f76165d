package com.example.threelibrary.util;

/**
 * Checks a mainland China mobile number: 1, then 3-9, then nine digits.
 */
public class PhoneFormatCheckUtils {

    public static boolean isPhoneLegal(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }
}
