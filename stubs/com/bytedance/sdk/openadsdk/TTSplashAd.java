// Stand-in for Pangle's splash ad (ad service, not served); no instance is ever loaded.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTSplashAd {
    View getSplashView();
}
