package com.example.threelibrary.ad.tengxun;

import android.content.Context;

/**
 * Keeps the context for the Tencent (GDT) ads; the GDT SDK takes its app id with each ad request.
 */
public class TXAdManagerHolder {
    public static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
