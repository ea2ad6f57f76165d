package com.example.threelibrary.util;

import java.util.Locale;

/**
 * Counts for display.
 */
public class NumberUtils {

    /**
     * Below 10000 the number itself, from 10000 on the count in 万 with one decimal ("1.2万").
     */
    public static String getWan(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return String.format(Locale.CHINA, "%.1f万", count / 10000.0);
    }
}
