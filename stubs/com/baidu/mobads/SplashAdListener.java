// Stand-in for the Baidu ad SDK's splash listener (ad service, not served).
package com.baidu.mobads;

public interface SplashAdListener {
    void onAdFailed(String reason);

    void onAdDismissed();
}
