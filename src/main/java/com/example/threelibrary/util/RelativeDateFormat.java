/*
 * Months count as 30-day blocks and years as 365-day blocks: 45 days ago gives "1个月前" and 400 days
 * gives "1年前".
 */
package com.example.threelibrary.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A "yyyy-MM-dd HH:mm:ss" date as text relative to now: 刚刚, x分钟前, x小时前, 昨天, x天前, x个月前, x年前.
 */
public class RelativeDateFormat {
    private static final long MINUTE = 60000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static String format(String date) throws ParseException {
        // Parsed in the device's default time zone; an unparseable string throws ParseException to
        // the caller.
        long delta = System.currentTimeMillis()
                - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date).getTime();
        // A future date gives a negative delta and so "刚刚".
        if (delta < MINUTE) {
            return "刚刚";
        }
        if (delta < HOUR) {
            return delta / MINUTE + "分钟前";
        }
        if (delta < DAY) {
            return delta / HOUR + "小时前";
        }
        if (delta < 2 * DAY) {
            return "昨天";
        }
        if (delta < 30 * DAY) {
            return delta / DAY + "天前";
        }
        if (delta < 365 * DAY) {
            return delta / (30 * DAY) + "个月前";
        }
        return delta / (365 * DAY) + "年前";
    }
}
