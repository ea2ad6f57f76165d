/*
 * Fetches a Tencent splash ad for the app's position id, allowing 3000 ms for the fetch, and shows
 * it in the splash container. When there is no ad or it is dismissed, the home screen opens
 * instead.
 */
package com.example.threelibrary.ad.tengxun;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.util.TrIntent;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/**
 * Tencent (GDT) splash ad; when it has no ad or is dismissed, the home screen opens with the
 * launch extras.
 */
public class SplashActivityTengxun extends DActivity implements SplashADListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initFunActivity(this);
        new SplashAD(this, BaseApplication.txAdKey.getTengxunSplashPosID(), this, 3000)
                .fetchAndShowIn((FrameLayout) findViewById(R.id.splash_container));
    }

    private void next() {
        // Reuses the launch intent with its component cleared, so its extras reach the home
        // screen, and finishes so back does not return here.
        startActivity(TrIntent.formatIntent(getIntent().setComponent(null), TrIntent.HomeActivity));
        finish();
    }

    @Override
    public void onNoAD(AdError error) {
        next();
    }

    @Override
    public void onADDismissed() {
        next();
    }
}
