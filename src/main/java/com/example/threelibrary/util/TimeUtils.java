package com.example.threelibrary.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts for list rows.
 */
public class TimeUtils {

    /**
     * A millisecond stamp as "yyyy-MM-dd HH:mm:ss", the form RelativeDateFormat.format reads.
     */
    public static String stampToDate(String ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(Long.parseLong(ms.trim())));
    }

    /**
     * A duration in seconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String getSecontTime(long seconds) {
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.CHINA, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.CHINA, "%02d:%02d", m, s);
    }
}
