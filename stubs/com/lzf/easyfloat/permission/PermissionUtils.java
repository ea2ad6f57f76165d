package com.lzf.easyfloat.permission;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.lzf.easyfloat.interfaces.OnPermissionResult;

/** Overlay ("draw over other apps") permission. */
public class PermissionUtils {
    public static boolean checkPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /** Reports whether the overlay permission is held. */
    public static void requestPermission(Activity activity, OnPermissionResult result) {
        // Reports the current state at once; EasyFloat opens the overlay settings screen first.
        boolean granted = checkPermission(activity);
        if (result != null) result.permissionResult(granted);
    }
}
