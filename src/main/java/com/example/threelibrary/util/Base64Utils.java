package com.example.threelibrary.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 texts for URLs.
 */
public class Base64Utils {

    /**
     * The text Base64-encoded twice, without line breaks.
     */
    public static String encodeDouble(String text) {
        byte[] once = Base64.encode(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
        return Base64.encodeToString(once, Base64.NO_WRAP);
    }
}
