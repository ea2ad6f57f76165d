/*
 * Starts BeginActivity under different backend configs and follows the screens it opens. Each test
 * sets keys on server before the start, and resetConfig puts those three keys back after every
 * test so a splash setting does not leak into the next. With the splash key off the app goes home,
 * with it on the configured splash screen comes first and then home, and with the backend
 * unreachable the app still reaches home.
 */
package com.obrania.duchulai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.BeginActivity;
import com.example.threelibrary.ad.toutiao.SplashActivityTouTiao;
import com.example.threelibrary.util.TrStatic;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The start: BeginActivity takes the backend's config, then a splash ad screen or the home screen. */
public class StartTest extends AppTest {
    @After
    public void resetConfig() {
        server.setConfig("txShouPingAD", 0);
        server.setConfig("adType", "广点通");
        server.setConfig("maxTaskNum", 3);
    }

    private Activity start() throws Exception {
        Intent main = new Intent(RuntimeEnvironment.getApplication(), BeginActivity.class);
        // An extra that must reach the home screen unchanged.
        main.putExtra("k", "v");
        return follow(Robolectric.buildActivity(BeginActivity.class, main).setup().get());
    }

    @Test
    public void withoutSplashAdTheConfigFromTheServerLeadsHome() throws Exception {
        // 7 differs from the reset value 3, so reading 7 back shows the config came from this
        // start.
        server.setConfig("maxTaskNum", 7);
        Activity home = start();
        assertTrue(home instanceof HomeActivity);
        assertEquals(7, BaseApplication.config.getMaxTaskNum());
        assertEquals("v", home.getIntent().getStringExtra("k"));
    }

    @Test
    public void withSplashAdTheChosenSplashScreenGoesOnHome() throws Exception {
        server.setConfig("txShouPingAD", 1);
        server.setConfig("adType", "今日头条");
        Intent main = new Intent(RuntimeEnvironment.getApplication(), BeginActivity.class);
        Activity begin = Robolectric.buildActivity(BeginActivity.class, main).setup().get();
        // peek leaves the intent queued, so follow(begin) can still take it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(SplashActivityTouTiao.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName());
        assertTrue(follow(begin) instanceof HomeActivity);
    }

    @Test
    public void withTheServerUnreachableTheHeldConfigStillLeadsOn() throws Exception {
        String api = TrStatic.API;
        // A local address where the request is expected to fail; restored in finally so later
        // tests reach the backend.
        TrStatic.API = "http://127.0.0.1:9";
        try {
            assertTrue(start() instanceof HomeActivity);
        } finally {
            TrStatic.API = api;
        }
    }
}
