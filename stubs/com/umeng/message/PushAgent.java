// Replacement for Umeng's PushAgent (push service, which loads native code and needs Umeng's cloud, not served):
// keeps the app's handlers and registers this install with a device token; deliver and clickNotification
// are how a push channel hands a message to the app.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;

    private Context context;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void setNotificationPlaySound(int mode) {
    }

    public void setPushIntentServiceClass(Class<?> serviceClass) {
    }

    public void setDisplayNotificationNumber(int number) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    /** Answers with this install's device token, made once and kept. */
    public void register(final IUmengRegisterCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        String token = prefs.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_token", token).apply();
        }
        final String deviceToken = token;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(deviceToken);
            }
        });
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callback) {
        callback.onMessage(true, "");
    }

    /** A message arriving from the push channel. */
    public void deliver(UMessage msg) {
        if (UMessage.DISPLAY_TYPE_NOTIFICATION.equals(msg.display_type)) {
            messageHandler.dealWithNotificationMessage(context, msg);
        } else {
            messageHandler.dealWithCustomMessage(context, msg);
        }
    }

    /** The user opened the notification of msg. */
    public void clickNotification(UMessage msg) {
        clickHandler.dealWithCustomAction(context, msg);
    }
}
