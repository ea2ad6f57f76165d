// Stand-in for the GDT ad SDK's splash listener (ad service, not served).
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onNoAD(AdError error);

    void onADDismissed();
}
