/*
 * Screen metrics are read from the context's resources.
 */
package com.example.threelibrary.util;

import android.content.Context;

/**
 * Screen size and dp conversion.
 */
public class DisplayUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dipToPix(Context context, int dip) {
        // Adding 0.5 before the int cast rounds to nearest for positive values, e.g. 10 dp at
        // density 2.75 gives 28 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
