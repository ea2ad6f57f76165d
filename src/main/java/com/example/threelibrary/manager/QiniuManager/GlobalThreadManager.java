/*
 * Posts work either to the main looper or to a fixed pool of three background threads, all through
 * static members shared by the whole app.
 */
package com.example.threelibrary.manager.QiniuManager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on the main thread or on a small pool of background threads.
 */
public class GlobalThreadManager {
    private static Handler uiHandler;
    /**
     * Created when the class loads; at most three tasks run at once and the rest wait in the
     * pool's queue.
     */
    private static final ExecutorService pool = Executors.newFixedThreadPool(3);

    /**
     * Must run before any runInUiThread call, because until then uiHandler is null and posting
     * throws NullPointerException.
     */
    public static void init(Context context) {
        uiHandler = new Handler(Looper.getMainLooper());
    }

    public static void runInUiThread(Runnable runnable) {
        uiHandler.post(runnable);
    }

    public static void runInUiThreadDelayed(Runnable runnable, long delayMillis) {
        uiHandler.postDelayed(runnable, delayMillis);
    }

    public static void runInThreadPool(Runnable runnable) {
        pool.execute(runnable);
    }
}
