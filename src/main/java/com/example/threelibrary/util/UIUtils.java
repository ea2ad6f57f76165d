/*
 * Converts the display width from pixels to dp by dividing by density; for example, 1080 px at
 * density 3 gives 360 dp.
 */
package com.example.threelibrary.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in dp.
 */
public class UIUtils {

    public static float getScreenWidthDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels / dm.density;
    }
}
