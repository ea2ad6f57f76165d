/*
 * Scans the services that ActivityManager reports as running and compares their class names.
 */
package com.example.threelibrary.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Service state.
 */
public class ServiceUtils {

    /**
     * Whether a service of this class name is running.
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            // className must be the fully qualified name that ComponentName.getClassName returns;
            // a simple name never matches.
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
