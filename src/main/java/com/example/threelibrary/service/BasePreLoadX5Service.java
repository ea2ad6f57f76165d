package com.example.threelibrary.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.orhanobut.logger.Logger;
import com.tencent.smtt.sdk.QbSdk;

/**
 * Loads the X5 web core in the background once, then stops. Without the core the X5 WebView falls
 * back to the system WebView.
 */
public class BasePreLoadX5Service extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean isX5) {
                Logger.d("X5内核加载" + (isX5 ? "成功" : "失败，使用系统内核"));
                stopSelf();
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
