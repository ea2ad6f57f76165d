/*
 * Sets up each app process at start. It passes the app's constants to the shared library and
 * starts Umeng analytics and push in every process. In the main process, or when the process name
 * is empty, it also sets ad keys and ad SDKs, registers the ARouter provider route and inits the
 * thread manager on the main thread. It then starts a worker thread for share, Bugly and OCR model
 * loading. The static predictor is shared with OrcScreenActivity, which checks isLoaded before
 * running it because nothing waits for that worker thread.
 */
package com.obrania.duchulai;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.paddle.lite.demo.ocr.Predictor;
import com.baidu.paddle.lite.demo.ocr.Utils;
import com.obrania.duchulai.bean.XiquCategoryBean;
import com.obrania.duchulai.service.PreLoadX5Service;
import com.obrania.duchulai.util.Static;
import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.BeginActivity;
import com.example.threelibrary.ad.baidu.BDAdManagerHolder;
import com.example.threelibrary.ad.tengxun.TXAdManagerHolder;
import com.example.threelibrary.ad.toutiao.TTAdManagerHolder;
import com.example.threelibrary.manager.QiniuManager.GlobalThreadManager;
import com.example.threelibrary.receiver.UpushRecevier;
import com.example.threelibrary.util.Installation;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.mob.MobSDK;
import com.orhanobut.logger.Logger;
import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.beta.Beta;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyApplication extends BaseApplication {
    /**
     * Set early in onCreate so static code can reach the Application; it is null before onCreate
     * runs.
     */
    public static MyApplication app;
    public static final String CLIENT_ID_WITH_AD = "YOUR_CLIENT_ID";//授权ID
    public static final String CLIENT_SECRET_WITH_AD = "YOUR_CLIENT_SECRET";//授权秘钥
    public static List<XiquCategoryBean> dataList = new ArrayList<>();
    public static String APP_Name;
    public static String APPNAME;
    public static int MusicPosition = 0;
    public static int CateGoryPosition = 0;
    public static String H5Url = "";
    /**
     * Built when the class loads but holds no model until onLoadModel succeeds on the worker
     * thread.
     */
    public static Predictor predictor = new Predictor();
    /**
     * Assigned in onCreate just before initUpush uses it; getmPushAgent returns null if called
     * before that.
     */
    private PushAgent mPushAgent;


    @Override
    public void onCreate() {
        super.onCreate();
        JustTelLogin = true;
        app = this;
        APPNAME = Static.APP;
        // Runs in every process, ahead of the main-process check, so library calls in any process
        // see the app's URLs, package name and socket host.
        TrStatic.init(app, Static.API_URL, Static.API, Static.APP, Static.BASE_MP3URL, Static.PACKAGENAME, Static.SOCKET_HOST, Static.APP);
        String processName = getProcessName(this);
        QMUISwipeBackActivityManager.init(this);
        // onCreate runs once per process, and the main process is named after the package. An
        // empty name is treated as the main process too, so setup is not skipped when the lookup
        // yields nothing.
        if (processName.equals(Static.PACKAGENAME) || StringUtils.isEmpty(processName)) {
            // 在主线程中初始化
            initApplication(app);
            // Records consent for MobSDK here on the main thread; MobSDK.init runs later on the
            // worker thread.
            MobSDK.submitPolicyGrantResult(true, null);
            // Fills the inherited txAdKey, ttAdKey and bdAdKey holders before the three ad SDK
            // holders below are initialised.
            initAdKey();
            //广告初始化
            TTAdManagerHolder.init(this);
            TXAdManagerHolder.init(this);
            BDAdManagerHolder.init(this);

            initThisApp();
            GlobalThreadManager.init(app);


            // Slower setup runs on a plain thread so it does not block start-up; nothing joins it,
            // so later code must not assume it has finished.
            Thread myThread = new Thread() {
                @Override
                public void run() {
                    initApplicationThread(app);

                    // indexOf greater than 0 needs the text after the first character; a match at
                    // index 0, or none (-1), takes the else branch.
                    if (Static.API.indexOf("laigebook") > 0) {
                        initYouku();
                    } else {
                        RxFFmpegInvoke.getInstance().setDebug(true);
                    }

                    initShareSdk();


                    //腾讯bugly
                    Beta.autoInit = false;//自动初始化开关
                    // Beta.autoInit is cleared before Bugly.init so the upgrade module is not
                    // started automatically; the strategy tags reports with the app channel.
                    BuglyStrategy strategy = new BuglyStrategy();
                    strategy.setAppChannel(TrStatic.getChannel());//设置渠道

                    Bugly.init(getApplicationContext(), Static.BuglyID, true, strategy);
                    // Runs last on this thread, so a slow model load delays nothing else above.
                    initOrc();
                }
            };
            myThread.start();
        }
        //友盟推送+统计
        UMConfigure.setLogEnabled(true);
        try {
            // The reflection only logs the field names and types of UMConfigure; it changes no
            // settings, and a missing class is just printed.
            Class utilsClass = Class.forName("com.umeng.commonsdk.UMConfigure");
            Field[] fields = utilsClass.getDeclaredFields();

            for (Field fild : fields) {
                Logger.d("xxxxxx----》ff=" + fild.getName() + "   " + fild.getType().getName());
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();

        }
        String channel = Static.getChannel(this);
        // Umeng is initialised in every process with the channel read from Static; the push agent
        // is fetched only after this call.
        UMConfigure.init(this, Static.UmengKey
                , channel, UMConfigure.DEVICE_TYPE_PHONE, Static.PushSecret);
        mPushAgent = PushAgent.getInstance(this);


        // Page views are collected automatically by the analytics SDK.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        //友盟推送end

        initUpush();
    }

    @Override
    public Intent getPreLoadX5Service() {
        // Intent for the X5 preload service, supplied to BaseApplication through this override.
        return new Intent(MyApplication.this, PreLoadX5Service.class);
    }

    /**
     * Copies ad slot IDs from Static into the key holders inherited from BaseApplication; it must
     * run before the ad holders' init calls in onCreate.
     */
    public void initAdKey() {
        //广告位设置
        txAdKey.setTengxunAdAPPID(Static.TengxunAdAPPID);//广告APPID
        txAdKey.setTengxunSplashPosID(Static.TengxunSplashPosID);//开屏广告位id

        txAdKey.setTengxunVideoPosID(Static.TengxunVideoPosID);//视频贴片id
        txAdKey.setTengxunVideoPosID_H(Static.TengxunVideoPosID_H);//横版视频贴片id
        txAdKey.setTengxunVideoStart_Hokan(Static.TengxunVideoStart_Hokan);
        txAdKey.setTengxunVideoEnd_Hokan(Static.TengxunVideoEnd_Hokan);

        ttAdKey.setToutiaoappId(Static.ToutiaoappId);
        ttAdKey.setToutiaoSplash(Static.ToutiaoSplash);//开屏广告id
        ttAdKey.setToutiaoBanner(Static.ToutiaoBanner);//banner广告id
        ttAdKey.setToutiaoLittleBanner(Static.ToutiaoLittleBanner);
        ttAdKey.setToutiaoHaokanRecomment(Static.ToutiaoHaokanRecomment);
        ttAdKey.setToutiaoVideoEndAd(Static.ToutiaoVideoEndAd);
        bdAdKey.setBaiduAppSid(Static.BaiduAppSid);
        bdAdKey.setBaiduKaiping(Static.BaiduKaiping);
    }

    /**
     * Configures the push agent, then sets the click and message handlers before register, so
     * messages that arrive after registration reach them.
     */
    private void initUpush() {
        mPushAgent.setNotificationPlaySound(1);//允许点亮屏幕
        mPushAgent.setPushIntentServiceClass(null);

        // At most 10 notifications are kept on display.
        mPushAgent.setDisplayNotificationNumber(10);

        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                // If HomeActivity is running, the custom payload is handled in place. Otherwise
                // the app starts at BeginActivity with the payload under the
                // "cn.upush.android.EXTRA" key.
                if (HomeActivity.running) {
                    UpushRecevier.UpushNotificatuionOpen(context, msg.custom);
                } else {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("cn.upush.android.EXTRA", msg.custom);
                    Intent intent = new Intent(context, BeginActivity.class);
                    intent.putExtras(mBundle);
                    // NEW_TASK is needed because the context here may not be an Activity;
                    // CLEAR_TOP removes any BeginActivity instances above an existing one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                }
            }
        };

        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            //处理自定义消息
            @Override
            public void dealWithCustomMessage(Context context, UMessage msg) {
                // Silent custom messages go straight to UpushRecevier.
                UpushRecevier.processCustomMessage(context, msg.custom);
            }

            //处理通知信息
            @Override
            public void dealWithNotificationMessage(Context arg0, UMessage msg) {
                Logger.d("推送过来了");
                // Calling super keeps the library's default display of the notification.
                super.dealWithNotificationMessage(arg0, msg);
            }
        };

        mPushAgent.setNotificationClickHandler(notificationClickHandler);
        mPushAgent.setMessageHandler(messageHandler);
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                Logger.d("addAlias" + deviceToken);
                // The token is kept in the inherited static deviceToken. The device is then
                // aliased by its installation id under type "installId".
                MyApplication.deviceToken = deviceToken;

                //uid
                mPushAgent.addAlias(Installation.id(getApplicationContext()), "installId", new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean b, String s) {
                        Logger.d(b);
                        Logger.d("installId" + Installation.id(getApplicationContext()) + "成功" + s);


                    }
                });
                // A uuid of "-1" gets no alias; any other value is added as a second alias of type
                // "uuid".
                if (!Static.getUuid().equals("-1")) {
                    //uuid
                    mPushAgent.addAlias(Static.getUuid(), "uuid", new UTrack.ICallBack() {
                        @Override
                        public void onMessage(boolean b, String s) {
                            Logger.d(b);
                            Logger.d("uuid" + Static.getUuid() + "成功" + s);


                        }
                    });

                }
            }

            @Override
            public void onFailure(String s, String s1) {
                // Failure is only logged; registration is not retried here.
                Logger.d("addAlias" + s + ", s1: " + s1);
            }


        });
    }

    @Override
    public PushAgent getmPushAgent() {
        return mPushAgent;
    }

    public void initShareSdk() {
        //初始化mob
        MobSDK.init(this);
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Installed in attachBaseContext, before onCreate, so classes in secondary dex files can
        // load on older API levels.
        MultiDex.install(base);   // api < 21 在Application. attachBaseContext()中加载multidex
    }

    /**
     * Loads the OCR model and logs the elapsed milliseconds. On failure it shows a toast; note
     * that it runs on the worker thread.
     */
    public void initOrc() {
        Logger.d("time-->1--"+System.currentTimeMillis());
        long startTime = System.currentTimeMillis();
        boolean loadModel = onLoadModel();

        if (loadModel) {
            Logger.d("time-->2--"+System.currentTimeMillis());
            Logger.d("time-->3--"+(System.currentTimeMillis() - startTime));
        } else {
            TrStatic.toasty("Load失败");
        }

    }

    /**
     * Reads every model setting from string resources. Shape, mean and std are comma-separated
     * lists, so a mean such as "0.5,0.5,0.5" becomes a float[3].
     */
    public boolean onLoadModel() {
        String modelPath = getString(R.string.MODEL_PATH_DEFAULT);
        String labelPath = getString(R.string.LABEL_PATH_DEFAULT);
        String imagePath = getString(R.string.IMAGE_PATH_DEFAULT);
        String inputColorFormat = getString(R.string.INPUT_COLOR_FORMAT_DEFAULT);
        long[] inputShape = Utils.parseLongsFromString(getString(R.string.INPUT_SHAPE_DEFAULT), ",");

        float[] inputMean = Utils.parseFloatsFromString(getString(R.string.INPUT_MEAN_DEFAULT), ",");
        float[] inputStd = Utils.parseFloatsFromString(getString(R.string.INPUT_STD_DEFAULT), ",");
        float scoreThreshold = Float.parseFloat(getString(R.string.SCORE_THRESHOLD_DEFAULT));

        // Passes fixed arguments 4 and "LITE_POWER_HIGH" along with the resource values. Its
        // boolean result decides initOrc's branch.
        return predictor.init(app, modelPath, labelPath, 4, "LITE_POWER_HIGH", inputColorFormat,
                inputShape, inputMean,
                inputStd, scoreThreshold);
    }

    /**
     * Called from onCreate in the main process: registers the app's services behind the library
     * (Mehod) with ARouter at "/app/method", where DActivity and TrStatic look them up.
     */
    public void initThisApp() {
        // The group holds one entry, built as a PROVIDER for the Mehod class in group "app" with
        // priority -1 and extra Integer.MIN_VALUE.
        ARouter.getInstance().addRouteGroup(new IRouteGroup() {
            @Override
            public void loadInto(Map<String, RouteMeta> atlas) {
                atlas.put("/app/method", RouteMeta.build(RouteType.PROVIDER, Mehod.class, "/app/method", "app", -1, Integer.MIN_VALUE));
            }
        });
    }

    public void initYouku() {
    }
}
