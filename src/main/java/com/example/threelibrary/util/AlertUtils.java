/*
 * Shows toasts through the Application context stored by init. init must run before any show
 * method, because app stays null until then.
 */
package com.example.threelibrary.util;

import android.app.Application;
import android.widget.Toast;

public class AlertUtils {
    private static Application app;

    public static void init(Application application) {
        app = application;
    }

    public static void showToastLong(String msg) {
        Toast.makeText(app, msg, Toast.LENGTH_LONG).show();
    }

    public static void showToastShort(String msg) {
        Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * resId is a string resource id; Toast.makeText resolves it.
     */
    public static void showToastShort(int resId) {
        Toast.makeText(app, resId, Toast.LENGTH_SHORT).show();
    }
}
