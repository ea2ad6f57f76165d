/*
 * Shows a Baidu splash ad in the splash container, using the app's Baidu splash key, as soon as
 * the screen is created. Either listener callback, a failure or a dismissal, hands over to the
 * home screen.
 */
package com.example.threelibrary.ad.baidu;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.util.TrIntent;

/**
 * Baidu splash ad; when it fails or is dismissed, the home screen opens with the launch extras.
 */
public class SplashActivityBaidu extends DActivity implements SplashAdListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initFunActivity(this);
        new SplashAd(this, (FrameLayout) findViewById(R.id.splash_container), this,
                BaseApplication.bdAdKey.getBaiduKaiping(), true);
    }

    private void next() {
        // setComponent(null) frees the launch intent from this activity, so it can be retargeted
        // to the home screen with its extras; finish then drops the splash from the back stack.
        startActivity(TrIntent.formatIntent(getIntent().setComponent(null), TrIntent.HomeActivity));
        finish();
    }

    @Override
    public void onAdFailed(String reason) {
        next();
    }

    @Override
    public void onAdDismissed() {
        next();
    }
}
