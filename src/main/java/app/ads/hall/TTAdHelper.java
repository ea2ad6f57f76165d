/*
 * Initializes the TT ad SDK at most once per process and hands out its ad manager. getAdManager
 * throws until init or initSdk has run.
 */
package app.ads.hall;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class TTAdHelper {
    private static boolean initialized = false;

    public static TTAdManager getAdManager() {
        if (!initialized){
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context, String appId, String label) {
        TTAdHelper.initSdk(context, appId, label);
    }

    public static void initSdk(Context context, String appId, String label) {
        // After the first call, later calls are ignored, even those with a different appId or
        // label.
        if (!initialized) {
            TTAdSdk.init(context, buildConfig(appId, label));
            initialized = true;
        }
    }

    public static TTAdConfig buildConfig(String appId, String label) {
        // Debug and multi-process support are off and a TextureView is used; appId and label are
        // passed through.
        return new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true)
                .appName(label)
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(false)
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(false)
                .build();
    }
}
