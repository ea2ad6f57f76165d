package com.lxj.xpopup.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission request. Permission groups are expanded to their permissions. Granted at once
 * when every permission is held; otherwise a headless fragment of the FragmentActivity asks and
 * reports the result.
 */
public final class XPermission {
    public interface SimpleCallback {
        void onGranted();

        void onDenied();
    }

    private final Context context;
    private final List<String> permissions = new ArrayList<>();
    private SimpleCallback callback;

    private XPermission(Context context, String... perms) {
        this.context = context;
        for (String p : perms) {
            if (Manifest.permission_group.STORAGE.equals(p)) {
                permissions.addAll(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE));
            } else if (Manifest.permission_group.CAMERA.equals(p)) {
                permissions.add(Manifest.permission.CAMERA);
            } else if (Manifest.permission_group.MICROPHONE.equals(p)) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            } else {
                permissions.add(p);
            }
        }
    }

    public static XPermission create(Context context, String... permissions) {
        return new XPermission(context, permissions);
    }

    public XPermission callback(SimpleCallback callback) {
        this.callback = callback;
        return this;
    }

    public boolean isGranted() {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public void request() {
        if (isGranted()) {
            if (callback != null) callback.onGranted();
            return;
        }
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        // Without a FragmentActivity behind the context, this stub reports denial without asking.
        // XPopup's XPermission instead asks through its own transparent activity, which it can
        // start from any context.
        if (!(c instanceof FragmentActivity)) {
            if (callback != null) callback.onDenied();
            return;
        }
        RequestFragment f = new RequestFragment();
        f.owner = this;
        ((FragmentActivity) c).getSupportFragmentManager().beginTransaction().add(f, "XPermission").commitNowAllowingStateLoss();
        f.requestPermissions(permissions.toArray(new String[0]), 1);
    }

    /** Headless fragment that receives the permission result. */
    public static class RequestFragment extends Fragment {
        XPermission owner;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] results) {
            XPermission o = owner;
            if (getParentFragmentManager() != null) getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (o == null || o.callback == null) return;
            if (o.isGranted()) o.callback.onGranted();
            else o.callback.onDenied();
        }
    }
}
