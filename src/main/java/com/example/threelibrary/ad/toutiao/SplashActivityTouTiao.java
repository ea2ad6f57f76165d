/*
 * Loads a Pangle splash ad for the app's splash code id through the shared ad manager, with a 3000
 * ms timeout. A loaded ad's view goes into the splash container. A load error, a timeout, a skip
 * and the end of the ad's countdown all lead to the home screen.
 */
package com.example.threelibrary.ad.toutiao;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.util.TrIntent;

/**
 * Toutiao (Pangle) splash ad; without an ad the home screen opens with the launch extras.
 */
public class SplashActivityTouTiao extends DActivity implements TTAdNative.SplashAdListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initFunActivity(this);
        AdSlot adSlot = new AdSlot.Builder().setCodeId(BaseApplication.ttAdKey.getToutiaoSplash()).build();
        TTAdManagerHolder.get().createAdNative(this).loadSplashAd(adSlot, this, 3000);
    }

    /**
     * All four exits meet here: the launch intent, component cleared and extras kept, is
     * retargeted to the home screen and the splash finishes.
     */
    private void next() {
        startActivity(TrIntent.formatIntent(getIntent().setComponent(null), TrIntent.HomeActivity));
        finish();
    }

    @Override
    public void onError(int code, String message) {
        next();
    }

    @Override
    public void onTimeout() {
        next();
    }

    @Override
    public void onSplashAdLoad(TTSplashAd ad) {
        ((ViewGroup) findViewById(R.id.splash_container)).addView(ad.getSplashView());
        // Clicks and shows need no handling; only a skip or the countdown's end leaves the screen.
        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onAdSkip() {
                next();
            }

            @Override
            public void onAdTimeOver() {
                next();
            }
        });
    }
}
