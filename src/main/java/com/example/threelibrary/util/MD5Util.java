package com.example.threelibrary.util;

/**
 * MD5 of a string as 32 lower-case hex digits (StringUtils.toMd5).
 */
public class MD5Util {

    public static String md5(String text) {
        return StringUtils.toMd5(text);
    }
}
