package com.example.threelibrary.ad.baidu;

import android.content.Context;

/**
 * Keeps the context for the Baidu ads; the Baidu SDK takes its ids with each ad request.
 */
public class BDAdManagerHolder {
    public static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
