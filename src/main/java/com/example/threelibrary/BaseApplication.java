/*
 * Holds process-wide setup and state for the app. Static fields carry device identifiers, traffic
 * and time baselines, screen size, ad keys, databases and the remote Config, and other classes
 * such as BeginActivity read them. A subclass is meant to call initApplication and
 * initApplicationThread, and it must override getPreLoadX5Service and getmPushAgent because the
 * base versions throw. initApplication sets debug from the API URL, initializes xUtils, ARouter,
 * the identifier SDK, emoji loading, databases and default config, then registers a lifecycle
 * tracker that counts started activities, saves usage statistics on going to the background and
 * reruns BeginActivity after a long absence.
 */
package com.example.threelibrary;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.arialyy.aria.core.Aria;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.example.testlac.MyLacUtil;
import com.example.threelibrary.ad.baidu.BdAdKey;
import com.example.threelibrary.ad.tengxun.TxAdKey;
import com.example.threelibrary.ad.toutiao.TtAdKey;
import com.example.threelibrary.database.down.DownFileConfig;
import com.example.threelibrary.database.history.HistoryConfig;
import com.example.threelibrary.model.AppConfig;
import com.example.threelibrary.model.Config;
import com.example.threelibrary.model.TongjiBean;
import com.example.threelibrary.mysql.CacheManagerDBController;
import com.example.threelibrary.mysql.down.TasksManagerDBController;
import com.example.threelibrary.util.AlertUtils;
import com.example.threelibrary.util.ScreenUtils;
import com.example.threelibrary.util.SharedPreferenceUtil;
import com.example.threelibrary.util.SystemUtil;
import com.example.threelibrary.util.TrStatic;
import com.lqr.emoji.LQREmotionKit;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.message.PushAgent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.x;

public class BaseApplication extends Application {
    /******************************
     * 请求特征码相关
     ********************************
     */
    public static String onlyId;//设备唯一id
    /**
     * installType, onlyId and deviceToken are copied into the TongjiBean that is saved each time
     * the app goes to the background.
     */
    public static int installType = 3;//激活类型
    public static String deviceToken;


    public static boolean hasGetCookie = false;//是否获取cookie

    /*流量相关*/
    public static Long firstL = 0L;//首次流量
    /**
     * firstL and firstT are baselines. When the app goes to the background, traffic and online
     * time are reported as the current values minus these. firstT is read once, when the class
     * loads.
     */
    public static int firstT = TrStatic.getNowTimestamp();//首次时间
    public static boolean todayFirstOpen;//是否是今天第一次打开



    /**
     * getScreen fills H and W with the display's pixel height and width.
     */
    public static int H;//高
    public TongjiBean tongjiBean;//统计对象


    //常用变量
    public static String TempUrl = "http://203.0.113.1:3000";
    public static CacheManagerDBController cacheController;

    public static DbManager dbChat;
    public static DbManager dbBook;

    public AppConfig appConfig;

    public static String ceshi="我是测试哦";

    /**
     * Default config. initApplication overwrites its fields according to debug, and BeginActivity
     * replaces the whole object when the server returns a config.
     */
    public static Config config = new Config();

    /**
     * Shared by the lifecycle callbacks: incremented in onActivityStarted and decremented in
     * onActivityStopped, so zero means no activity is started.
     */
    public static int count=0;//已启动的Activity数
    public static int W;//屏幕宽度

    /**
     * Set in initApplication; later used as the context for starting BeginActivity and for
     * initializing the base station helper.
     */
    public static BaseApplication app;


    public static DbManager dbHistory = null;//历史记录
    public static DbManager dbDown = null;//下载记录

    public static Boolean debug = false;//false表示是生产环境

    public static boolean JustTelLogin = false;


    public static MyLacUtil myLacUtil;//基站sdk

    public static TasksManagerDBController dbController;


    public static  boolean permissonState = true;//有无权限

    /**
     * Shows a toast asking the user to check the network, for callers to run or post.
     */
    public static Runnable notNetRunnable = new Runnable() {
        @Override
        public void run() {
            TrStatic.Dtoast("请检查你的网络");
        }
    };

    /**
     * Shows a server-error toast only when debug is true, so production users see nothing.
     */
    public static Runnable notApiRunnable = new Runnable() {
        @Override
        public void run() {
            if (debug) {
                TrStatic.Dtoast("服务器响应出错");
            }
        }
    };

    public static TxAdKey txAdKey = new TxAdKey();
    public static TtAdKey ttAdKey = new TtAdKey();
    public static BdAdKey bdAdKey = new BdAdKey();

    public void initApplication(BaseApplication app) {
        // Stores the passed instance in the static app field, which later code uses as the
        // application context.
        this.app = app;
        // debug is true exactly when TrStatic.API_URL contains "192". It controls logging, the
        // config defaults below and the server-error toast.
        if (TrStatic.API_URL.indexOf("192") > -1){
            debug = true;
        }else{
            debug = false;
        }

        // xUtils must be initialized before x.getDb is used further down.
        initXUtils();

        initRouter(this);

        /************获取oaid**************/
        try {
            // Initializes the identifier SDK and logs the init result; the listener only logs the
            // OAID. Any Throwable is caught, so startup continues if this step fails.
            JLibrary.InitEntry(this);
            Log.e("mdidsdk","初始化"+MdidSdkHelper.InitSdk(getApplicationContext(), true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                    if(idSupplier!=null){
                        Log.e("oaid","oaid="+idSupplier.getOAID());
                    }
                }
            }));
        } catch (Throwable tr) {
            tr.printStackTrace();
        }

        // Glide options for emoji images: cache the decoded resource on disk and center-crop it
        // into the view.
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        options.centerCrop();

        //初始化Emoji表情
        LQREmotionKit.init(getApplicationContext(), (context, path, imageView) -> Glide.with(context).load(path).apply(options).into(imageView));


                // The database controllers and the xUtils DbManagers for history and download
                // records are created once here and shared through static fields.
                cacheController = new CacheManagerDBController(getApplicationContext());
        dbController = new TasksManagerDBController(getApplicationContext());
        dbHistory = x.getDb(HistoryConfig.historyDaoConfig);
        dbDown = x.getDb(DownFileConfig.downDaoConfig);

        ScreenUtils.init(app);
        AlertUtils.init(app);
        // The debug and production defaults differ only in the two Tencent ad flags (0 in debug, 1
        // in production) and in urlType (2 against 0). These values hold until BeginActivity
        // stores a server config.
        if(debug){
            config.setZhifubaoState(1);
            config.setZhifubaoContent("");
            config.setTxShiPinAD(0);
            config.setTxShouPingAD(0);
            config.setCachedTime(1000);
            config.setUrlType(2);
            config.setAdType("广点通");
            config.setReviewed(1);
        }else{
            config.setZhifubaoState(1);
            config.setZhifubaoContent("");
            config.setTxShiPinAD(1);
            config.setTxShouPingAD(1);
            config.setCachedTime(1000);
            config.setUrlType(0);
            config.setAdType("广点通");
            config.setReviewed(1);
        }

        //初始化Logger
        log();

        //检测前后台
        toBackground();

        //获取屏幕
        getScreen(this);

        //初始化X5内核
        initX5();
    }



    public void initApplicationThread(BaseApplication app) {
        // Sets up Aria. Only when TrStatic.APP is "17" does it create the base station helper and
        // initialize it with the static app, so initApplication must run first.
        Aria.init(this);

        if (TrStatic.APP.equals("17")){
            myLacUtil = new MyLacUtil();
            myLacUtil.init(BaseApplication.app);
        }

    }


    /*初始化X5内核*/
    public  void initX5() {
        // Turns on the speedy classloader option in the X5 TBS settings before the preload service
        // is started.
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        QbSdk.initTbsSettings(map);  //设置开启优化方案
        Intent serviceIntent = getPreLoadX5Service();
        // A subclass that returns null gets a toast reminder.
        if(serviceIntent == null){ //需要子类继承,并提供自己的service
            TrStatic.Dtoast("子类需要继承，并提供自己的service");
        }
        TrStatic.startService(serviceIntent);
    }

    /**
     * The base version throws, so every subclass that calls initApplication must override it to
     * supply its X5 preload service intent.
     */
    public Intent getPreLoadX5Service(){
        throw  new SecurityException("需要继承getPreLoadX5Service");
    }

    /**
     * Throws unless a subclass overrides it and returns its push agent.
     */
    public PushAgent getmPushAgent() {
        throw  new SecurityException("需要继承getmPushAgent");
    }

    /**
     * beginTime and backTime hold getNowTimestamp values for the last return to the foreground and
     * the last move to the background. Zero means none has been recorded.
     */
    public int beginTime = 0;
    public int backTime = 0;
    /*检测前后台*/
    public void toBackground(){
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }
            @Override
            public void onActivityStarted(Activity activity) {
                // count is zero only when no activity is started, so this start means the app came
                // to the foreground.
                if (count==0){
                    Logger.d(">>>>>>>>>>>>>>>>>>>App切到前台");
                    Bundle bundle = new Bundle();
                    beginTime = TrStatic.getNowTimestamp();
                    int chaT = beginTime-backTime;
                    // Relaunches BeginActivity when a background time exists and the gap exceeds
                    // 300. For example, backTime 1000 and beginTime 1400 give chaT 400, which
                    // qualifies. The first launch has backTime 0 and never qualifies. App "17" is
                    // excluded.
                    if (backTime!=0&&chaT>300){
                        if (!TrStatic.APP.equals("17")){
                            Intent intent = new Intent();
                            Bundle bundle2 = new Bundle();
                            // The "five" extra makes BeginActivity finish rather than open the
                            // home screen.
                            bundle2.putString("from","five");
                            intent.putExtras(bundle2);
                            // NEW_TASK is required because the activity is started from the
                            // application context.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setClass(BaseApplication.app,BeginActivity.class);
                            BaseApplication.app.startActivity(intent);
                            // Resetting both times means another relaunch needs a fresh trip to
                            // the background.
                            beginTime = 0;
                            backTime = 0;
                        }
                    }
                }
                // Incremented after the check, so the check sees the count from before this
                // activity started.
                count++;
            }
            @Override
            public void onActivityResumed(Activity activity) {
            }
            @Override
            public void onActivityPaused(Activity activity) {
            }
            @Override
            public void onActivityStopped(Activity activity) {
                // Reaching zero here means the last started activity stopped, so the app went to
                // the background.
                count--;
                if (count==0){
                    Logger.d(">>>>>>>>>>>>>>>>>>>App切到后台");

                    //记录时间和流量
                    tongjiBean = new TongjiBean();
                    // Builds a new statistics bean with the identifiers, the total traffic, and
                    // the traffic and time since startup.
                    tongjiBean.setDeviceToken(deviceToken);
                    tongjiBean.setI(installType);
                    tongjiBean.setL(TrStatic.getLiuliang()+"");
                    tongjiBean.setO(onlyId);

                    // If computing the traffic or time deltas throws, the exception is logged and
                    // the bean is still saved without them.
                    try {
                        tongjiBean.setL_online(TrStatic.getLiuliang()-firstL);
                        tongjiBean.setOnlineTime(TrStatic.getNowTimestamp()-firstT);
                    }catch (Exception e){
                        Logger.d("报错了");
                    }

                    // Recorded here so the next foreground check can measure the gap.
                    backTime = TrStatic.getNowTimestamp();
                    // Saved to shared preferences under "tongjiBean", replacing the previous bean.
                    SharedPreferenceUtil.putBean(getApplicationContext(),"tongjiBean",tongjiBean);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /*
     * 初始化Logger
     */
    public void log() {
        // Logs print only while debug is true. isLoggable reads debug on every call, so later
        // changes take effect.
        Logger.addLogAdapter(new AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                if(debug){
                    return true;
                }else{
                    return false;
                }
            }
        });

    }

    /*
    * 获取屏幕
    */
    public  void getScreen(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        H = dm.heightPixels;
        W = dm.widthPixels;
    }


    /**
     * 初始化路由
     */
    public static void initRouter(Application application) {
        ARouter.init(application);

    }


    /**
     * 初始化XUtils框架
     */
    public  void initXUtils() {
        // Must run before any x.getDb or xUtils HTTP call; xUtils debug logging stays off.
        x.Ext.init(this);
        x.Ext.setDebug(false); // 是否输出debug日志, 开启debug会影响性能.
    }

    /**
     * 获取当前进程名
     *
     * @param context
     * @return 进程名
     */
    public String getProcessName(Context context) {
        // ProcessName
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks for the running process whose pid matches this one. Returns null when the list is
        // unavailable or no entry matches.
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
            if (info.pid == android.os.Process.myPid() && info.processName != null) {
                return info.processName;
            }
        }
        return null;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);


        // Runs right after the base context is attached, which is before onCreate.
        fixOppoAssetManager();
    }

    private void fixOppoAssetManager() {
        // Returns early when the model string is empty.
        final String oppo = SystemUtil.getSystemModel();
        if (TextUtils.isEmpty(oppo)) {
            return;
        }

        String BRAND_OPPO_R9 = "OPPO R9";
        String BRAND_OPPO_A5 = "OPPO A5";

        // Only the two model strings above trigger the reflection; every other device skips it.
        if (oppo.contains(BRAND_OPPO_R9) || oppo.contains(BRAND_OPPO_A5)) {
            //停止FinalizerWatchdogDaemon
            try {

                // Uses reflection to fetch the FinalizerWatchdogDaemon singleton and call the stop
                // method declared on its superclass, so the watchdog stops timing finalizers. Any
                // failure in this reflection is caught and printed.
                Class<?> daemons = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
                Method method = daemons.getSuperclass().getDeclaredMethod("stop");
                method.setAccessible(true);

                Field field = daemons.getDeclaredField("INSTANCE");
                field.setAccessible(true);

                method.invoke(field.get(null));

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

}
