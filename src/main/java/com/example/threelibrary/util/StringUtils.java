/*
 * Null-tolerant string checks and an MD5 hex digest.
 */
package com.example.threelibrary.util;

import java.math.BigInteger;
import java.security.MessageDigest;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isEqual(String a, String b) {
        // Two nulls count as equal.
        return a == null ? b == null : a.equals(b);
    }

    public static String toMd5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            // Signum 1 keeps the number non-negative, and %032x pads with leading zeros, so the
            // digest always gives 32 digits.
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            // If hashing fails, the input itself is returned.
            return s;
        }
    }
}
