/*
 * Reports video events of a shown full-screen interstitial to the AdCallback and media extra held
 * by the FullScreenAdListener it was created with, and logs every event under ad_fullscreen.
 */
package app.ads.hall;

import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

public class FullScreenMediaListener implements UnifiedInterstitialMediaListener {

    public final FullScreenAdListener adListener;

    public FullScreenMediaListener(FullScreenAdListener fullScreenAdListener) {
        this.adListener = fullScreenAdListener;
    }

    @Override
    public void onVideoInit() {
        AdLogger.log("ad_fullscreen", "--onVideoInit");
    }

    @Override
    public void onVideoLoading() {
        AdLogger.log("ad_fullscreen", "--onVideoLoading");
    }

    @Override
    public void onVideoReady(long l) {
        AdLogger.log("ad_fullscreen", "--onVideoReady");
    }

    @Override
    public void onVideoStart() {
        AdLogger.log("ad_fullscreen", "--onVideoStart");
        // Video start, not ad exposure, is what the caller receives as onShow.
        adListener.callback.onShow(adListener.mediaExtra);
    }

    @Override
    public void onVideoPause() {
        AdLogger.log("ad_fullscreen", "--onVideoPause");
    }

    @Override
    public void onVideoComplete() {
        AdLogger.log("ad_fullscreen", "--onVideoComplete");
        // Completion is passed on with the same extra the caller supplied.
        adListener.callback.onComplete(adListener.mediaExtra);
    }

    @Override
    public void onVideoError(AdError adError) {
        AdLogger.log("ad_fullscreen", "--onVideoError");
        // Video errors use the same codes as load failures: the SDK code with text that can be
        // overridden, or -6 when no AdError is given.
        if (adError != null) {
            adListener.callback.onError(adError.getErrorCode(), adListener.adController.getErrorMessage(adError.getErrorCode(), adError.getErrorMsg()));
        } else {
            adListener.callback.onError(-6, adListener.adController.getErrorMessage(-6, "unknown error"));
        }
    }

    @Override
    public void onVideoPageOpen() {
        AdLogger.log("ad_fullscreen", "--onVideoPageOpen");
    }

    @Override
    public void onVideoPageClose() {
        AdLogger.log("ad_fullscreen", "--onVideoPageClose");
    }
}
