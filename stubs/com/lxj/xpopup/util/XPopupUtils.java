package com.lxj.xpopup.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.Toast;

import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class XPopupUtils {
    public static int getWindowHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) wm.getDefaultDisplay().getMetrics(dm);
        else dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * On a worker thread: fetches the image file through the loader, copies it into the public
     * Pictures folder (under the app's name), has the media scanner index it and toasts the outcome.
     */
    public static void saveBmpToAlbum(final Context context, final XPopupImageLoader imageLoader, final Object uri) {
        final Context app = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean ok = false;
            try {
                File source = imageLoader.getImageFile(app, uri);
                if (source != null && source.exists()) {
                    File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            app.getPackageName());
                    if (!dir.exists()) dir.mkdirs();
                    String name = String.valueOf(uri);
                    String ext = name.toLowerCase().contains(".png") ? ".png" : name.toLowerCase().contains(".gif") ? ".gif" : ".jpg";
                    File target = new File(dir, System.currentTimeMillis() + ext);
                    try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                    }
                    MediaScannerConnection.scanFile(app, new String[]{target.getAbsolutePath()}, null, null);
                    ok = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            final boolean saved = ok;
            main.post(() -> Toast.makeText(app, saved ? "已保存到相册！" : "保存失败！", Toast.LENGTH_SHORT).show());
        }).start();
    }
}
