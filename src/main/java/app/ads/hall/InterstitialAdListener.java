/*
 * Listens to one interstitial ad. setCallback, setAd and setFragment must all be called before the
 * ad reports, since onADReceive and onNoAD use each one directly. On receipt it may attach a
 * VideoAdListener, then hides loading and shows the ad. On failure it hides loading and passes an
 * error code and message to the callback.
 */
package app.ads.hall;

import android.content.Context;
import android.content.SharedPreferences;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.xiaowanzi.gamelibrary.fragment.GameFragment;

public class InterstitialAdListener implements UnifiedInterstitialADListener {
    private AdController.AdCallback callback;
    private UnifiedInterstitialAD interstitialAd;
    private GameFragment gameFragment;

    @Override
    public void onADReceive() {
        // Only pattern type 2 gets a media listener, and that listener receives the same callback
        // and fragment.
        if (interstitialAd.getAdPatternType() == 2){
            interstitialAd.setMediaListener(new VideoAdListener(callback, gameFragment));
        }
        gameFragment.hideLoading();
        interstitialAd.show();
    }

    @Override
    public void onVideoCached() {

    }

    @Override
    public void onNoAD(AdError adError) {
        gameFragment.hideLoading();
        if (adError!=null){
            callback.onError(adError.getErrorCode(), adError.getErrorMsg());
        }else{
            // With no AdError, reports code -6 with the text stored under error_-6, or "unknown
            // error".
            callback.onError(-6, getErrorMessage(-6, "unknown error"));
        }
    }

    @Override
    public void onADOpened() {

    }

    @Override
    public void onADExposure() {

    }

    @Override
    public void onADClicked() {

    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADClosed() {
    }

    public void setCallback(AdController.AdCallback cb)
    {
        callback = cb;
    }
    public void setAd(UnifiedInterstitialAD ad)
    {
        interstitialAd = ad;
    }

    public void setFragment(GameFragment f)
    {
        gameFragment = f;
    }

    /**
     * Uses the same error_<code> keys as HallBridge.getErrorMessage, read through the fragment's
     * context.
     */
    public final String getErrorMessage(int code, String dv)
    {
        SharedPreferences sp = gameFragment.getContext().getSharedPreferences("HappyGame_Hall",  Context.MODE_PRIVATE);
        return sp.getString(String.format("error_%d", code), dv);
    }
}
