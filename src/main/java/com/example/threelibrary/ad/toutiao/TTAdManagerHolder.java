package com.example.threelibrary.ad.toutiao;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.util.TrStatic;

/**
 * Starts the Toutiao (Pangle) ad SDK once with the app's ad id and hands out its manager.
 */
public class TTAdManagerHolder {
    private static boolean sInit;

    public static void init(Context context) {
        if (!sInit) {
            TTAdSdk.init(context, new TTAdConfig.Builder()
                    .appId(BaseApplication.ttAdKey.getToutiaoappId())
                    .appName(TrStatic.getAppName())
                    .build());
            sInit = true;
        }
    }

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
