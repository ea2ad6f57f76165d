/*
 * Handles an on-demand full-screen interstitial from AdController.loadFullScreenInterstitial. On
 * receipt it marks the controller ready, attaches a FullScreenMediaListener and shows the ad; a
 * load failure goes to the caller's AdCallback. Closing asks the controller to preload a new
 * interstitial for codeId.
 */
package app.ads.hall;

import android.app.Activity;

import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

public class FullScreenAdListener implements UnifiedInterstitialADListener {

    public final AdController adController;
    public final AdController.AdCallback callback;
    public final String mediaExtra;
    public final String codeId;
    public final int orientation;

    public FullScreenAdListener(AdController adController, AdController.AdCallback callback, String mediaExtra, String codeId, int orientation) {

        this.adController = adController;
        this.callback = callback;
        this.mediaExtra = mediaExtra;
        this.codeId = codeId;
        this.orientation = orientation;
    }

    @Override
    public void onADReceive() {
        AdLogger.log("ad_fullscreen", "onADReceive");
        adController.fullScreenReady = true;
        // Reads the controller's field, which loadFullScreenInterstitial set to this listener's
        // ad; the media listener is attached before showing so video start and completion are
        // reported.
        adController.fullScreenInterstitial.setMediaListener(new FullScreenMediaListener(FullScreenAdListener.this));
        adController.fullScreenInterstitial.showFullScreenAD((Activity) adController.context);
    }

    @Override
    public void onVideoCached() {
        AdLogger.log("ad_fullscreen", "onVideoCached");
    }

    @Override
    public void onNoAD(AdError adError) {

        // A missing AdError is reported as -6; otherwise the SDK code passes through with text
        // that can be overridden.
        if (adError != null) {
            callback.onError(adError.getErrorCode(), adController.getErrorMessage(adError.getErrorCode(), adError.getErrorMsg()));
        } else {
            callback.onError(-6, adController.getErrorMessage(-6, "unknown error"));
        }
        AdLogger.log("ad_fullscreen", "onNoAD");
    }

    @Override
    public void onADOpened() {
        AdLogger.log("ad_fullscreen", "onADOpened");
    }

    @Override
    public void onADExposure() {
        AdLogger.log("ad_fullscreen", "onADExposure");
    }

    @Override
    public void onADClicked() {
        AdLogger.log("ad_fullscreen", "onADClicked");
    }

    @Override
    public void onADLeftApplication() {
        AdLogger.log("ad_fullscreen", "onADLeftApplication");
    }

    @Override
    public void onADClosed() {
        // The preload replaces the closed ad in fullScreenInterstitial.
        adController.loadGdtInterstitial(codeId);
        AdLogger.log("ad_fullscreen", "onADClosed");
    }
}
