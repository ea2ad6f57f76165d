package com.lqr.emoji;

import android.content.Context;

/** Holds the context and the image loader the emoji views use. */
public class LQREmotionKit {
    private static Context context;
    private static IImageLoader imageLoader;

    public static void init(Context ctx, IImageLoader loader) {
        context = ctx.getApplicationContext();
        imageLoader = loader;
    }

    public static Context getContext() {
        return context;
    }

    public static IImageLoader getImageLoader() {
        return imageLoader;
    }
}
