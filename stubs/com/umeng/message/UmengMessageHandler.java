// Replacement for Umeng push's message handler (push service, not served).
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    /** A custom (silent) message; the app reads its payload from msg.custom. */
    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    /** A notification message; this replacement posts no system notification of its own. */
    public void dealWithNotificationMessage(Context context, UMessage msg) {
    }
}
