package com.example.threelibrary.util;

import android.app.Activity;
import android.app.Application;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

public class ScreenUtils {
    private static Application app;

    public static void init(Application application) {
        app = application;
    }

    /** A device without a menu key and a back key has an on-screen navigation bar. */
    public static boolean hasNavBar(Activity activity) {
        return !ViewConfiguration.get(activity).hasPermanentMenuKey()
                && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    }

    public static int getScreenWidth() {
        return app.getResources().getDisplayMetrics().widthPixels;
    }
}
