/*
 * Below API 30 both do nothing, unlike the library, which calls hidden Activity methods through
 * reflection.
 */
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.os.Build;

public class Utils {
    public static void convertActivityToTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= 30) activity.setTranslucent(true);
    }

    public static void convertActivityFromTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= 30) activity.setTranslucent(false);
    }
}
