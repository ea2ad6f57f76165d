/*
 * Delegates to DisplayUtil.dipToPix, so both round the same way.
 */
package com.example.threelibrary.util;

import android.content.Context;

/**
 * dp to pixels.
 */
public class DensityUtil {

    public static int dp2px(Context context, int dp) {
        return DisplayUtil.dipToPix(context, dp);
    }
}
