// Replacement for Umeng push's notification click handler (push service, not served).
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    /** The user opened a notification whose action is the app's own (payload in msg.custom). */
    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
