package com.obrania.duchulai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.URL;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * Base of the tests: starts the backend replacement once and points the app at it (the setting
 * duchulai.API / duchulai.API_URL) before the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            // URLs open through Android's own HTTP stack, as on a device: the JVM's keeps the case of
            // header names in getHeaderFields(), where Aria looks up "Content-Length"
            URL.setURLStreamHandlerFactory(p -> "http".equals(p) ? new com.android.okhttp.HttpHandler() : null);
            server = BackendServer.start(0);
            String url = "http://127.0.0.1:" + server.port();
            System.setProperty("duchulai.API", url);
            System.setProperty("duchulai.API_URL", url);
        }
    }

    /**
     * Starts the activity the intent names as Android would (created, started, resumed, visible).
     */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().visible().get();
    }

    /**
     * Follows the screens the app opens from here on, until none opens for two seconds of looper
     * time; gives the last one.
     */
    public static Activity follow(Activity current) throws Exception {
        long quiet = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < quiet) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                current = launch(next);
                quiet = System.currentTimeMillis() + 2000;
            }
            Thread.sleep(10);
        }
        return current;
    }

    /** Runs the main looper until the condition holds (replies arrive on it), for at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
