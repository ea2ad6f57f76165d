package com.example.threelibrary.receiver;

import android.content.Context;
import android.content.Intent;

import com.example.threelibrary.util.TrIntent;
import com.orhanobut.logger.Logger;

/**
 * Routes a push payload: it names a screen and its bundle the way a UmengMsg envelope does.
 */
public class UpushRecevier {
    /** A tapped notification opens the screen its payload names. */
    public static void UpushNotificatuionOpen(Context context, String custom) {
        try {
            Intent intent = TrIntent.fromUmengMsg(context, custom, null);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.d(e);
        }
    }

    /** A custom (silent) message opens nothing; it is logged. */
    public static void processCustomMessage(Context context, String custom) {
        Logger.d("自定义消息 " + custom);
    }
}
