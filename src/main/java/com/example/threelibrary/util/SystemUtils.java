package com.example.threelibrary.util;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

/**
 * System bar sizes.
 */
public class SystemUtils {

    /**
     * The navigation bar's size: the part of the real screen that the app cannot use, on the side
     * where it lies. (0, 0) without a navigation bar.
     */
    public static Point getNavigationBarSize(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point usable = new Point();
        Point real = new Point();
        display.getSize(usable);
        display.getRealSize(real);
        if (usable.x < real.x) {
            return new Point(real.x - usable.x, usable.y);
        }
        if (usable.y < real.y) {
            return new Point(usable.x, real.y - usable.y);
        }
        return new Point();
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
