// Replacement for the Paddle-Lite OCR demo's helpers (not served): parses the model settings.
package com.baidu.paddle.lite.demo.ocr;

public class Utils {
    /** "1,3,960" with delimiter "," gives {1, 3, 960}. */
    public static long[] parseLongsFromString(String string, String delimiter) {
        String[] parts = string.trim().split(delimiter);
        long[] values = new long[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Long.parseLong(parts[i].trim());
        }
        return values;
    }

    public static float[] parseFloatsFromString(String string, String delimiter) {
        String[] parts = string.trim().split(delimiter);
        float[] values = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Float.parseFloat(parts[i].trim());
        }
        return values;
    }
}
