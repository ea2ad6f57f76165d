/*
 * Implements the BaseMethod bridge so shared library code can reach app-specific pieces: intents
 * for the download and music services, the music service behind its binder, SMSSDK code
 * verification and ShareSDK third-party login. The asynchronous flows return nothing to the
 * caller. A verified code is posted on EventBus with the caller's type code and the phone number.
 * Every login outcome is posted under type code 10004 as a Message whose what field tells platform
 * and outcome. Each SMS call registers a handler that clears every SMSSDK handler after its first
 * event, so overlapping requests also lose each other's handlers.
 */
package com.obrania.duchulai;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.obrania.duchulai.service.DownloadAriaService;
import com.obrania.duchulai.service.MusicService;
import com.obrania.duchulai.util.Static;
import com.example.threelibrary.model.QQInfo;
import com.example.threelibrary.model.WeInfo;
import com.example.threelibrary.service.BaseMusicService;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.TrStatic;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jgl.baselibrary.BaseMethod;
import com.jgl.baselibrary.model.ShareInfo;
import com.orhanobut.logger.Logger;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

public class Mehod implements BaseMethod {
    @Override
    public void init(Context ctx) {

    }

    @Override
    public void eat() {
        Logger.d("大王叫我来巡山!");
    }

    @Override
    public void weixinShare(ShareInfo shareInfo) {
        Static.weixinShare(shareInfo);
    }

    @Override
    public Intent getDownAriaServiceIntent(Context context) {
        return new Intent(context, DownloadAriaService.class);
    }

    @Override
    public Intent getMusicServiceIntent(Context context) {
        return new Intent(context, MusicService.class);
    }

    @Override
    public Service getMusicService(IBinder iBinder) {
        // Precondition: iBinder must be the MyBinder handed back when binding to a
        // BaseMusicService, otherwise the cast throws ClassCastException.
        return ((BaseMusicService.MyBinder) iBinder).getService();
    }

    @Override
    public void sendCode(String area, String phone) {
        // The handler is registered before the request is made, so the result of this request
        // finds it in place.
        SMSSDK.registerEventHandler(new EventHandler() {
            public void afterEvent(int event, int result, Object data) {
                if (result == SMSSDK.RESULT_COMPLETE) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            TrStatic.Dtoast("短信发送成功");
                        }
                    }).start();

                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            TrStatic.Dtoast("获得验证码失败");
                        }
                    }).start();
                }
                // Clearing every handler makes this one fire once. It also removes handlers left
                // by any other sendCode or submitCode still waiting.
                SMSSDK.unregisterAllEventHandler();
            }
        });
        // Starts the request for this area code and phone. The outcome arrives later in afterEvent
        // above, not as a return value.
        SMSSDK.getVerificationCode(area, phone);

    }

    @Override
    public void SMSDestroy() {
        // Drops any handler still waiting, so no toast or event fires after the caller is gone.
        SMSSDK.unregisterAllEventHandler();
    }

    @Override
    public void submitCode(String area, String phone, String code, Integer type) {
        TrStatic.DLog("错误了1");
        SMSSDK.registerEventHandler(new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                if (result == SMSSDK.RESULT_COMPLETE) {

                    // On success, subscribers receive the caller's type code with the phone number
                    // as data, so one subscriber can tell apart verification flows by type.
                    EventBus.getDefault().post(new EventUtil().setTypeCode(type).setData(phone));

                } else {

                    // The failure toast is posted through the xUtils task manager rather than
                    // shown directly from the SDK callback.
                    x.task().post(new Runnable() {
                        @Override
                        public void run() {
                            TrStatic.toasty("验证码不正确");
                        }
                    });

                }
                SMSSDK.unregisterAllEventHandler();
            }
        });
        SMSSDK.submitVerificationCode(area, phone, code);

    }

    //微信授权登录
    @Override
    public void weLogin() {
        //获取里操作的平台
        Platform Wechat = ShareSDK.getPlatform("Wechat");
        //判断是否以前授权过，如果授权过，先移除授权
        if (Wechat.isAuthValid()) {
            // Removing a still-valid authorization forces a fresh one, so onComplete reports the
            // account the user picks now.
            Wechat.removeAccount(true);
        }

        Wechat.SSOSetting(false);  //设置false表示使用SSO授权方式

        //设置授权结果回调
        Wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                //获取微信的登录信息
                String wxUserInfo = platform.getDb().exportData();
                //使用gson转换
                Gson gson = new Gson();
                // The platform database is exported as JSON and mapped onto WeInfo.
                WeInfo data = gson.fromJson(wxUserInfo, new TypeToken<WeInfo>() {
                }.getType());
                platform.getDb().exportData();

                Message message = new Message();
                // what codes under type 10004: 1 is a Wechat success carrying WeInfo, 2 a QQ
                // success carrying QQInfo, -1 and -2 their errors, and 0 a cancel from either
                // platform.
                message.what = 1;
                message.obj = data;
                EventBus.getDefault().post(new EventUtil().setTypeCode(10004).setData(message));
            }

            //当用户点资取消时
            @Override
            public void onCancel(Platform platform, int i) {
                Logger.d("取消");
                Message message = new Message();
                message.what = 0;
                // A cancel carries no obj, and QQ also sends 0 for a cancel, so a subscriber
                // cannot tell which platform was cancelled.
                EventBus.getDefault().post(new EventUtil().setTypeCode(10004).setData(message));
            }

            //当用户授权登录失败时
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Message message = new Message();
                message.what = -1;
                EventBus.getDefault().post(new EventUtil().setTypeCode(10004).setData(message));
                Logger.d("失败了");
                throwable.printStackTrace();
            }
        });
        // Starts authorization and the profile fetch. The listener must already be set, because
        // every outcome is reported only through it.
        Wechat.showUser(null);  //获取用户资料
    }

    @Override
    public void qqLogin() {
        // The QQ flow runs on a new background thread. Its outcomes still leave through EventBus
        // under type 10004, like the Wechat flow.
        new Thread() {
            @Override
            public void run() {
                Platform qq = ShareSDK.getPlatform("QQ");
                //判断是否以前授权过，如果授权过，先移除授权
                if (qq.isAuthValid()) {
                    qq.removeAccount(true);
                }
                qq.SSOSetting(false);  //设置false表示使用SSO授权方式

                //设置授权结果回调
                qq.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        String wxUserInfo = platform.getDb().exportData();
                        Gson gson = new Gson();
                        // Same export-and-parse step as the Wechat flow, but the JSON is mapped
                        // onto QQInfo.
                        QQInfo data = gson.fromJson(wxUserInfo, new TypeToken<QQInfo>() {
                        }.getType());

                        platform.getDb().exportData();
                        Message message = new Message();
                        message.what = 2;
                        message.obj = data;
                        EventBus.getDefault().post(new EventUtil().setTypeCode(10004).setData(message));
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        Message message = new Message();
                        message.what = -2;
                        EventBus.getDefault().post(new EventUtil().setTypeCode(10004).setData(message));
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        Logger.d("取消");
                        Message message = new Message();
                        message.what = 0;
                        EventBus.getDefault().post(new EventUtil().setTypeCode(10004).setData(message));

                    }


                });
                // Starts the QQ authorization once the listener above is in place.
                qq.showUser(null);  //获取用户资料

            }
        }.start();

    }
}
