/*
 * Base activity that subclasses initialise by calling Minit from onCreate, after setContentView.
 * Minit reads the launching intent's extras into shared fields and registers the activity with
 * AppManager and, when enabled, EventBus. It also prepares swipe-back, the "user" preferences, the
 * loading popup and the status bar. Music pages also build a spinning cover and a
 * ServiceConnection, and the music service's callbacks reach the views as what=1 and what=2
 * messages on myhandler. The class also filters repeated launches within 500 ms, wraps permission
 * requests, shows the privacy dialog and builds request parameters, and onDestroy undoes the
 * handler, binding, EventBus and AppManager state.
 */
package com.example.threelibrary;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allen.library.SuperTextView;
import com.arialyy.aria.core.Aria;
import com.example.JustWebViewActivity;
import com.example.threelibrary.database.down.DownFile;
import com.example.threelibrary.dialog.PrivacyDialog;
import com.example.threelibrary.eventBus.FinishActivityEvent;
import com.example.threelibrary.model.CommonResult;
import com.example.threelibrary.model.XimaMp3;
import com.example.threelibrary.mysql.CacheManagerModel;
import com.example.threelibrary.service.BaseMusicService;
import com.example.threelibrary.service_download.BaseDownloadAriaService;
import com.example.threelibrary.util.AlertUtils;
import com.example.threelibrary.util.Base64Utils;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.ServiceUtils;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrIntent;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.view.title.CommonTitleBar;
import com.gyf.barlibrary.ImmersionBar;
import com.jgl.baselibrary.BaseMethod;
import com.jgl.baselibrary.model.ShareInfo;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.Utils;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.http.RequestParams;
import org.xutils.x;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 基础activity，用于实现公共业务
 */
public class DActivity extends AppCompatActivity implements SwipeBackActivityBase, EasyPermissions.PermissionCallbacks {

    /**
     * Extra key that the shared-element overload of startActivityByAnim sets to true on the
     * launched intent; launches that take the fallback path never carry it.
     */
    public static final String start_share_ele = "start_with_share_ele";

    /**
     * Static initialiser copies the reference once, when this class is first initialised, so a
     * later reassignment of BaseApplication.dbBook is not seen through this field.
     */
    public static DbManager dbBook = BaseApplication.dbBook; // 获取db
    public static final int CHANGEHEADER = 1;
    public String apiResult = "";
    public DActivity dActivity;
    public AppCompatActivity thisActivity;
    public CommonResult myCommonResult; // 通用类
    public LoadingPopupView loading; // 加载动画
    public CommonTitleBar commonTitleBar;
    public Context context;
    public ShareInfo shareInfo = null;

    public Context Mcontext;
    public String detailType = null;
    /**
     * Written twice in initFunActivity: first from the bundle, which gives 0 when the key is
     * missing, then overwritten by getIntExtra with -1 as the default, so an intent without "id"
     * ends at -1.
     */
    public int id_2 = -1;
    public String mId = null;
    public String className = "";

    /*数据*/
    public XimaMp3 ximaMp3;

    /**
     * Filled from the "fun" extra and sent back to the server as a query parameter by getDParams.
     */
    public int fun = 0;
    /**
     * Must be set before Minit runs, because initFunActivity registers with EventBus only when it
     * is true and onDestroy unregisters under the same flag; changing it in between leaves
     * registration and unregistration out of step.
     */
    public boolean hasEvenBus = false;// 默认不加载
    /*传递的参数*/
    public Bundle paramBundle = null;
    /**
     * Launching intent captured in initFunActivity; paramBundle above holds its extras and stays
     * null when the intent carries none.
     */
    public Intent paramIntent = null;

    /**
     * 分享传递参数
     */

    public String queryCunId;
    public String queryUuid;

    /*MUSIC*/
    public BaseMusicService musicService; // 全局变量
    /**
     * Opened on the "user" preferences file in initFunActivity; the profile getters below read
     * through sharedPreferences, so they must not run before Minit.
     */
    protected SharedPreferences.Editor editor; // 全局变量
    protected SharedPreferences sharedPreferences; // 全局变量
    public long duration = 0;
    public long position = 0;
    public long startTime;
    /**
     * When true, Minit also runs initMusic and onStart rebinds to a music service that is already
     * running.
     */
    public boolean musicActivity = false;
    // 图片处理
    public ImageView header; // 头像
    public String titleBar = "详情";
    /*通知栏设置*/
    public boolean barFit = true; // 状态栏是否占位
    public int barColor = R.color.main;
    public boolean barInit = true; // 是否初始化通知栏
    public boolean seekbarState = true; // 进度条监听状态
    /**
     * Last play state reported by the music service; a what=1 message shows the spinning cover
     * when it is true and hides it otherwise.
     */
    public boolean playStatus;
    /**
     * Created only for activities that implement SwipeBackImpl and stays null for all others, so
     * getSwipeBackLayout, setSwipeBackEnable and scrollToFinishActivity work only on SwipeBackImpl
     * activities.
     */
    private SwipeBackActivityHelper mHelper;

    /*background*/
    public BaseDownloadAriaService baseDownloadAriaService;

    /**
     * 设置封面
     */
    public void giveHeaderImg() {
        // Reloads the cover only when the formatted URL differs from the one stored in the view's
        // imageloader_uri tag, so repeated what=2 messages from onResume and service callbacks do
        // not reload an image that is already shown; a null formatted URL always triggers a load.
        if (ximaMp3 != null && header != null) {
            String img = TrStatic.formatImg(ximaMp3.getCoverLarge());
            String tag = (String) header.getTag(R.id.imageloader_uri);
            if (img == null || !img.equals(tag)) {
                TrStatic.setNormalImg(header, ximaMp3.getCoverLarge(), R.mipmap.ic_launcher);
            }
        }
    }

    /**
     * Starts the class with an empty extras bundle; the launch still goes through
     * startActivitySelfCheck, because Activity routes startActivity into startActivityForResult.
     */
    public void startActivity(Class paramClass) {
        Intent localIntent = new Intent(this, paramClass);
        Bundle localBundle = new Bundle();
        localIntent.putExtras(localBundle);
        startActivity(localIntent);
    }

    /**
     * 通用方法
     *
     * @param id
     * @param <T>
     * @return
     */
    public <T extends View> T getView(int id) {
        return (T) findViewById(id);
    }

    /**
     * 通用方法
     *
     * @param view
     * @param id
     * @param <T>
     * @return
     */
    public <T extends View> T getView(View view, int id) {
        return (T) view.findViewById(id);
    }

    public void setTitle() {
        // The title comes from the "titleBar" extra when present and otherwise keeps the default;
        // nothing else happens unless the layout has a toolbar view, whose navigation button then
        // finishes the activity.
        if (paramBundle != null) {
            if (paramBundle.getString("titleBar") != null) {
                titleBar = paramBundle.getString("titleBar");
            }
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(titleBar);
            // 设置返回键监听
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }
    /*******************************消息Handler*****************************/

    public final int TOAST = 10002;

    /**
     * 发送一条空的消息
     * TOAST 为特殊格式
     *
     * @param what
     */
    public void sendMsg(int what) {
        // Messages go to myhandler, so a caller on any thread gets its what code handled on the
        // main thread.
        Message msg = new Message();
        msg.what = what;
        myhandler.sendMessage(msg);
    }

    /**
     * 发送一条概述消息
     * TOAST 为特殊格式
     *
     * @param what
     */
    public void sendMsg(String what) {
        // Wraps any string as a TOAST message, which doHandler turns into a toast when it is
        // dispatched.
        Message msg = new Message();
        msg.what = TOAST;
        msg.obj = what;
        myhandler.sendMessage(msg);
    }

    public void sendMsg(int what, Object result) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = result;
        myhandler.sendMessage(msg);
    }

    /**
     * Created with the no-argument constructor while the activity is being constructed on the main
     * thread, so its messages are handled on the main looper; that lets music-service callbacks
     * reach the views.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The built-in what=1 and what=2 handling is skipped once onDestroy clears isRunning,
            // but doHandler is called for every message either way.
            if (!isRunning) { // 如果activity已经销毁，则不触发操作
            } else {

                // 处理UI逻辑
                if (msg.what == 1) {
                    if (playStatus) { // 播放 循环 暂停 暂停状态
                        context.toString();
                        if (header != null) {
                            header.setVisibility(View.VISIBLE);
                            giveHeaderImg();
                        }
                    } else {

                        if (header != null) {
                            header.setVisibility(View.GONE);
                        }
                    }
                }
                if (msg.what == 2) {
                    giveHeaderImg();
                }
            }
            doHandler(msg);
        }
    };

    /**
     * Hook for subclasses. An override that does not call super loses the TOAST handling. Custom
     * what codes should avoid 1, 2 and 10002, which already have a meaning here.
     */
    public void doHandler(Message msg) {
        if (msg.what == TOAST) {
            TrStatic.Dtoast(msg.obj + "");
        }
    }

    /**
     * Set true by Minit and false at the start of onDestroy; myhandler checks it before touching
     * the cover view.
     */
    public boolean isRunning = false;

    /**
     * @tittle 初始化
     * @description 基础的初始化
     */
    public void Minit(AppCompatActivity thisActivity, boolean musicActivity) {
        // Order matters. initFunActivity prepares the extras, preferences and loading popup.
        // initFunView then styles the status bar, and initMusic looks up mp3_cirle, so the content
        // view must already be set, as showFragment does.
        this.musicActivity = musicActivity;
        Mcontext = thisActivity;
        isRunning = true;
        initFunActivity(thisActivity);
        initFunView();
        if (musicActivity) {
            initMusic();
        }
    }

    public void Minit(AppCompatActivity thisActivity) {
        // Same as the two-argument form but never runs initMusic; musicActivity keeps whatever
        // value it already had.
        this.musicActivity = musicActivity;
        Mcontext = thisActivity;
        isRunning = true;
        initFunActivity(thisActivity);
        initFunView();
    }

    /**
     * @param currentActivity 获取当前活动
     */
    public void initFunActivity(AppCompatActivity currentActivity) {
        // 开始加载时间
        startTime = System.currentTimeMillis();
        String info = currentActivity.toString();

        // Example: a toString of "com.example.app.HomeActivity@1a2b3c" yields the text between the
        // last dot and the "@", here "HomeActivity". Only that page pushes the task-count and
        // speed limits from BaseApplication.config into Aria's download config.
        String pageName = (info.substring(info.lastIndexOf(".") + 1, info.indexOf("@")));
        if ("HomeActivity".equals(pageName)) {
            // 初始化下载相关配置
            int maxTask = BaseApplication.config.getMaxTaskNum();
            int maxSpeed = BaseApplication.config.getMaxSpeed();
            Aria.get(this).getDownloadConfig()
                    .setMaxTaskNum(maxTask)
                    .setMaxSpeed(maxSpeed);
        }
        // Paired with AppManager's finishActivity in onDestroy.
        AppManager.getAppManager().addActivity(this);  // 记录所有的项
        if (hasEvenBus) {
            EventBus.getDefault().register(this);
        }
        paramIntent = currentActivity.getIntent();
        Bundle extras = paramIntent.getExtras();
        paramBundle = extras;
        // 所有的参数都放在这里
        if (extras != null) {
            // 公共参数
            mId = extras.getString("mId");
            id_2 = extras.getInt("id");
            String detailTypeParams = extras.getString("detailType");
            // Only a non-empty "detailType" replaces the field, so an empty value leaves the
            // earlier one, which is null by default.
            if (!StringUtils.isEmpty(detailTypeParams)) {
                detailType = extras.getString("detailType");
            }
            queryCunId = extras.getString("queryCunId");
            queryUuid = extras.getString("queryUuid");
            fun = extras.getInt("fun");

        }
        // setTitle reads paramBundle, so it must follow the extras being stored.
        setTitle();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Log.w("activity", className = this.getClass().getName());
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // 系统适配
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // The helper must exist before onPostCreate, which calls mHelper.onPostCreate under the
        // same check; a SwipeBackImpl subclass that skips Minit in onCreate would hit a null
        // helper there.
        if (this instanceof SwipeBackImpl) {
            mHelper = new SwipeBackActivityHelper(this);
            mHelper.onActivityCreate();
        }

        context = currentActivity;
        thisActivity = currentActivity;
        // Casts the passed activity, so the argument must itself be a DActivity; any other
        // AppCompatActivity throws ClassCastException here.
        dActivity = (DActivity) currentActivity;


        // 创建注解的对象
        x.view().inject(thisActivity);

        // Replaces the bundle value read above so that a missing "id" extra gives -1 rather than
        // 0.
        id_2 = getIntent().getIntExtra("id", -1);
        sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Built once per activity and ignores touches outside the popup; dismissLoadingDialog
        // relies on it, so it is only usable after Minit.
        loading = new XPopup.Builder(thisActivity)
                .dismissOnTouchOutside(false)
                .asLoading(); // 加载动画

    }

    /**
     * 初始化View
     */
    public void initFunView() {
        initStatusBar();
        // Runs after the content view is set, so title_text is null when the layout has no view
        // with that id.
        title_text = (TextView) findViewById(R.id.title_text);
    }

    public void goback(View view) {
        finish();
    }

    public void intentActivity(Class<?> paramClass) {
        Intent intent = new Intent();
        intent.setClass(thisActivity, paramClass);
        startActivity(intent);
    }

    private boolean hasBindService = false;
    private boolean musicBound = false;

    public TextView title;
    public TextView title_text;

    /*音乐相关*/
    private ObjectAnimator mCircleAnimator;

    /**
     * The cover turns 360 degrees every 30000 ms, that is 12 degrees per second. It repeats
     * without end, and the linear interpolator keeps the speed constant. When the layout has no
     * mp3_cirle view, only the ServiceConnection is created.
     */
    public void initMusic() {
        header = (ImageView) findViewById(R.id.mp3_cirle);
        if (header != null) {
            header.setContentDescription("播放中，点击进入"); // 无障碍支持
            mCircleAnimator = ObjectAnimator.ofFloat(header, "rotation", 0f, 360f);
            mCircleAnimator.setDuration(30000); // 30s旋转一圈
            mCircleAnimator.setInterpolator(new LinearInterpolator());
            mCircleAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            mCircleAnimator.setRepeatMode(ObjectAnimator.RESTART);
            mCircleAnimator.start();

            // 点击事件
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrIntent.toMp3Activity();
                }
            });

        }

        // The connection stores the service and attaches a progress listener.
        // onServiceDisconnected does nothing, so musicService keeps its last reference.
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                musicService = getMusicService(iBinder);
                // A null service from getMusicService only shows a toast, and no listener is
                // attached, so neither the cover nor playStatus will follow playback.
                if (musicService == null) {
                    TrStatic.Dtoast("需要在子类中传递MusicService");
                    return;
                }
                musicService.setOnProgressListener(new BaseMusicService.OnProgressListener() {
                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onStatus(boolean status) {
                        // When the activity has no track of its own, the current detail is taken
                        // from a non-empty playCollection and a what=2 message refreshes the
                        // cover. Then playStatus is stored, what=1 toggles cover visibility, and
                        // EventBus event 1002 carries the state to other subscribers.
                        if (ximaMp3 == null) {
                            if (musicService.playCollection.size() > 0) {
                                ximaMp3 = musicService.getMp3Detail();// 从别的地方进来需要重新设置头像
                                sendMsg(2);
                            }
                        }
                        playStatus = status;
                        Message msg = new Message();
                        msg.what = 1;// 播放和暂停
                        myhandler.sendMessage(msg);
                        sendEvent(1002, playStatus);
                    }

                    /*开始时的时长*/
                    @Override
                    public void onDuration(long duration, long position) {
                        DActivity.this.duration = duration;
                        DActivity.this.position = position;
                    }

                    /*播放下一首*/
                    @Override
                    public void onPlayNext() {
                        // Refreshes the cover for the new track and passes the service's current
                        // index to the dobusiness hook, which does nothing in this class.
                        ximaMp3 = musicService.getMp3Detail();// 从别的地方进来需要重新设置头像
                        sendMsg(2);
                        dobusiness(context, musicService.getIndex());
                    }

                    /*开始的时候*/
                    @Override
                    public void begin() {
                        // Fills the cover on start only when the activity shows a cover view and
                        // the service's playlist is non-empty.
                        if (musicService != null && header != null) {
                            if (musicService.playCollection.size() > 0) {
                                ximaMp3 = musicService.getMp3Detail();// 从别的地方进来需要重新设置头像
                                sendMsg(2);
                            }
                        }
                    }

                    @Override
                    public void onStartCommand() {
                        // Forwards to the activity's onStartCommand hook, which is empty unless a
                        // subclass overrides it.
                        DActivity.this.onStartCommand();
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
            }
        };

    }


    public ServiceConnection mServiceConnection;

    /**
     * @param iBinder
     * @return 子类需要实现对应的方法
     * @tittle 获取MUSICSERVICE
     * @description 后台服务
     */
    public BaseMusicService getMusicService(IBinder iBinder) {
        // Delegates to the BaseMethod object registered at ARouter path "/app/method" to turn the
        // binder into a service; subclasses may override this instead.
        BaseMethod baseMethod = (BaseMethod) ARouter.getInstance().build("/app/method").navigation();
        return (BaseMusicService) baseMethod.getMusicService(iBinder);
    }


    /**
     * 统一初始化通知栏方法，默认为主题颜色
     */
    public void steepStatusBar() {

    }

    /**
     * 初始化通知栏
     */
    public void initStatusBar() {
        // barInit false skips ImmersionBar entirely, leaving the status bar at the theme's
        // default.
        if (barInit) {
            ImmersionBar.with(this)
                    .fitsSystemWindows(barFit)  //使用该属性,必须指定状态栏颜色
                    .keyboardEnable(true) // 解决软键盘弹起
                    .statusBarColor(barColor)//原理：如果当前设备支持状态栏字体变色，会设置状态栏字体为黑色，如果当前设置不支持状态栏字体变色，会使当前状态栏加上透明度，否则不执行透明度
                    .init();  //必须调用方可应用以上所配置的参数
        }
    }


    /**
     * @param
     * @tittle 隐藏加载动画
     * @description
     */
    public void dismissLoadingDialog() {
        // Uses the popup created in initFunActivity, so it throws NullPointerException if called
        // before Minit.
        loading.dismiss();
    }

    /**
     * 显示长时间对话框
     */
    public void showToastLong(String paramString) {
        AlertUtils.showToastLong(paramString);
    }

    /**
     * 显示短时间对话框
     */
    public void showToastShort(String paramString) {
        AlertUtils.showToastShort(paramString);
    }


    /**
     * 显示短时间对话框
     */
    public void showToastShort(int paramId) {
        AlertUtils.showToastShort(paramId);
    }


    /**
     * @param msg
     * @tittle 用于Bugly捕获错误
     * @description
     */
    public void buglyError(String msg, Throwable e) {
        // 上报到bugly
        CrashReport.putUserData(thisActivity, "mymsg", msg);
        // Attaches the message and the activity's class name as user data before the throwable is
        // posted, so the report carries both.
        CrashReport.putUserData(thisActivity, "className", className);
        CrashReport.postCatchedException(e);  // bugly会将这个throwable上报
    }


    public String getNickname() {
        // Each profile getter returns an empty string when its key is absent from the "user"
        // preferences.
        return sharedPreferences.getString("nickname", "");
    }

    public String getSex() {
        return sharedPreferences.getString("sex", "");
    }

    public String getTel() {
        return sharedPreferences.getString("tel", "");
    }

    public String getPassword() {
        return sharedPreferences.getString("password", "");
    }

    public String getBirthday() {
        return sharedPreferences.getString("birthday", "");
    }

    public String getAvatar() {
        return sharedPreferences.getString("avatar", "");
    }


    /**
     * 返回键方法
     *
     * @param paramView
     */
    public void active_back(View paramView) {
        finish();
    }


    /**
     * Calls super.findViewById directly and so, unlike the findViewById override below, never
     * falls back to the swipe-back helper's views.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int paramId) {
        return (T) super.findViewById(paramId);
    }

    /**
     * 获取超级文本view
     *
     * @param pamId id
     * @return SuperTextView
     */
    public SuperTextView findSuperTextView(int pamId) {
        return (SuperTextView) findViewById(pamId);
    }

    /**
     * 获取文本view
     *
     * @param pamId id
     * @return TextView
     */
    public TextView findTextView(int pamId) {
        return (TextView) findViewById(pamId);
    }

    /**
     * 获取图像view
     *
     * @param pamId id
     * @return ImageView
     */
    public ImageView findImageView(int pamId) {
        return (ImageView) findViewById(pamId);
    }

    /**
     * 获取文本view
     *
     * @param pamId id
     * @return TextView
     */
    public TextView getTextView(int pamId) {
        // Also goes through super.findViewById, skipping the swipe-back fallback that findTextView
        // gets.
        return (TextView) super.findViewById(pamId);
    }

    /**
     * 获取layout
     *
     * @param pamId id
     * @return LinearLayout
     */
    public LinearLayout getLinearLayout(int pamId) {
        return (LinearLayout) super.findViewById(pamId);
    }


    /**
     * 带动画效果的跳转
     */
    public void startActivityByAnim(Intent intent, int enterAnim, int exitAnim) {
        startActivity(intent);
        overridePendingTransition(enterAnim, exitAnim);
    }

    public void startActivityByAnim(Intent intent, View view, String tagName, int enterAnim, int exitAnim) {
        // From Android 5.0 the intent is marked with start_share_ele and launched with a scene
        // transition on the given view and name, and the two animation resources are ignored;
        // earlier versions use the resource animations instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 大于5.0
            intent.putExtra(start_share_ele, true);
            ActivityOptions optionsCompat = ActivityOptions.makeSceneTransitionAnimation(this, view, tagName);
            startActivity(intent, optionsCompat.toBundle());
        } else {
            startActivityByAnim(intent, enterAnim, exitAnim);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Relies on mHelper created in initFunActivity under the same check.
        if (this instanceof SwipeBackImpl) {
            mHelper.onPostCreate();
        }
    }

    @Override
    public <T extends View> T findViewById(int id) {
        T v = super.findViewById(id);
        // Views missing from the activity's own hierarchy are looked up in the swipe-back helper,
        // but only when a helper exists.
        if (v == null && mHelper != null)
            return (T) mHelper.findViewById(id);
        return v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        // Throws NullPointerException on activities that do not implement SwipeBackImpl, since
        // mHelper is null there.
        return mHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    /**
     * 系统动画滑动结束activity
     */
    @Override
    public void scrollToFinishActivity() {
        // Making the window translucent first lets the previous activity show through while the
        // layout slides away.
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }

    /**
     * Marker interface: implementing it is the only thing that turns on swipe-back for an
     * activity.
     */
    public interface SwipeBackImpl {
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        // A launch that the check rejects is dropped silently; nothing is queued or reported to
        // the caller.
        if (startActivitySelfCheck(intent)) {  // 防止多次打开同一个activity
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    /**
     * Compares the target class name, or the action when no component is set, with the last
     * launch. Intents with neither always pass and do not update the record. Example: X at uptime
     * 10000 ms, X again at 10300 is blocked because 10000 >= 10300 - 500. The record is then
     * updated even though the launch was blocked, so X at 10700 is blocked too (10300 >= 10200).
     */
    protected boolean startActivitySelfCheck(Intent intent) {
        boolean result = true;
        String className;
        ComponentName componentName = intent.getComponent();
        if (componentName != null) {
            className = intent.getComponent().getClassName();
        } else {
            if (intent.getAction() != null) {
                className = intent.getAction();
            } else {
                return true;
            }
        }
        if (className.equals(mActivityJumpTag)
                && (mActivityJumpTime >= (SystemClock.uptimeMillis() - 500))) {
            result = false;
        }

        mActivityJumpTag = className;
        mActivityJumpTime = SystemClock.uptimeMillis();
        return result;
    }

    private String mActivityJumpTag;
    private long mActivityJumpTime;

    /**
     * @tittle 在onStart的时候检测是否开启服务
     * @description 绑定服务
     */
    @Override
    protected void onStart() {
        // Rebinds only when the music service is already running, so opening a music page does not
        // start playback on its own.
        if (musicActivity) {
            if (ServiceUtils.isServiceRunning(this, TrStatic.MusicServiceProgressName)) {
                startService();
            }
        }
        super.onStart();
    }


    /**
     * @param albumId
     * @tittle 开启音乐服务
     * @description
     */
    public void startService(String albumId, int page, String image, String name, String listUrl, Integer index) {
        if (musicService != null) {
            try {
                // Unbinding throws IllegalArgumentException when the binding is no longer
                // registered; in that case the service is stopped and a toast is shown, and the
                // new start and bind below still run.
                unbindService(mServiceConnection);
            } catch (IllegalArgumentException e) { // 服务已被销毁时解绑会抛出异常
                stopMusicService();
                TrStatic.Dtoast("后台播放错误");
            }
        }
        serviceIntent = getMusicServiceIntent();
        Bundle bundle = new Bundle();
        bundle.putString("albumId", albumId);
        bundle.putInt("page", page);
        bundle.putString("name", name);
        bundle.putString("listUrl", listUrl);
        // index is unboxed here, so a null index throws NullPointerException.
        bundle.putInt("index", index);
        serviceIntent.putExtras(bundle);
        TrStatic.startServiceAll(serviceIntent);
        // The service is started as well as bound, so it outlives this binding. BIND_AUTO_CREATE
        // creates it if needed, and onServiceConnected then installs the listener.
        bindService(serviceIntent, mServiceConnection, BIND_AUTO_CREATE);
        hasBindService = true;
        musicBound = true;
    }

    public Intent serviceIntent = null;
    public Intent donwServiceIntent = null;

    /**
     * Shows one fragment under a toolbar with the title (the activity_for_frame layout), as a
     * music page.
     */
    public void showFragment(String title, androidx.fragment.app.Fragment fragment) {
        // The layout must be set before Minit, because initMusic and initFunView look up
        // mp3_cirle, title_text and the toolbar in it.
        setContentView(R.layout.activity_for_frame);
        Minit(this, true);
        findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
        TrStatic.initToolbar(this, R.id.toolbar, true, title);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    /**
     * @param file
     * @tittle 下载后台服务
     * @description
     */
    public void startDownService(DownFile file) {
        // Starts the download service with the file's URL, this activity's mId and the whole
        // DownFile, without binding; hasBindService is still set.
        donwServiceIntent = getDownAriaServiceIntent();
        Bundle bundle = new Bundle();
        bundle.putString("downUrl", file.getUrl());
        bundle.putString("mId", this.mId);
        bundle.putSerializable("downFile", file);
        donwServiceIntent.putExtras(bundle);
        TrStatic.startServiceAll(donwServiceIntent);
        hasBindService = true;
    }


    public void startService() {
        if (musicService != null) {
            // Unlike the argument-taking overload, an unbind failure here is not caught and
            // propagates to the caller, for example onStart.
            unbindService(mServiceConnection);
        }
        serviceIntent = getMusicServiceIntent();
        Bundle bundle = new Bundle();
        // 赋值给intent
        serviceIntent.putExtras(bundle);
        TrStatic.startServiceAll(serviceIntent);
        bindService(serviceIntent, mServiceConnection, BIND_AUTO_CREATE);
        hasBindService = true;
        musicBound = true;
    }


    public void stopMusicService() {
        // Uses the intent built by the last startService call, so it has nothing valid to stop
        // before one of those has run.
        stopService(serviceIntent);
    }

    @Override
    protected void onResume() {
        // Refreshes the cover when returning to a page while the service is already bound with a
        // non-empty playlist.
        if (musicService != null && musicService.playCollection != null) {
            if (musicService.playCollection.size() > 0) {
                ximaMp3 = musicService.getMp3Detail();// 从别的地方进来需要重新设置头像
                sendMsg(2);
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // isRunning is cleared and pending messages removed first, so no queued update touches
        // views after teardown. The music binding is released only when musicBound says
        // bindService was called.
        isRunning = false;
        myhandler.removeCallbacksAndMessages(null);
        // musicBound is set once bindService has been called for the music service. That is used
        // as the sign that a binding is live before unbinding.
        if (musicBound && mServiceConnection != null) {
            unbindService(mServiceConnection);
        }
        if (hasEvenBus) {
            EventBus.getDefault().unregister(this);
        }
        ImmersionBar.with(this).destroy(); //不调用该方法，如果界面bar发生改变，在不关闭app的情况下，退出此界面再进入将记忆最后一次bar改变的状态
        // activity销毁
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }

    /**
     * @return 后台下载服务
     * @tittle 获取下载服务
     * @description
     */
    public Intent getDownAriaServiceIntent() {
        // Resolved through the same "/app/method" route as getMusicService.
        BaseMethod baseMethod = (BaseMethod) ARouter.getInstance().build("/app/method").navigation();
        Intent serviceIntent = baseMethod.getDownAriaServiceIntent(thisActivity);
        return serviceIntent;
    }


    /**
     * @return 音乐服务
     * @tittle 服务启动
     * @description
     */
    public Intent getMusicServiceIntent() {
        BaseMethod baseMethod = (BaseMethod) ARouter.getInstance().build("/app/method").navigation();
        return baseMethod.getMusicServiceIntent(thisActivity);
    }


    /**
     * @param event
     * @tittle
     * @description 接收EventBus消息，交给doEvent处理
     */
    @Subscribe
    public void onEvent(EventUtil event) {
        // Subscribed with EventBus's default posting thread mode, so doEvent runs on the thread
        // that posted the event. It receives nothing unless hasEvenBus was true during Minit.
        doEvent(event);
    }


    public void doEvent(EventUtil event) {

    }


    public void dobusiness(Context content, int index) {

    }


    /**
     * 发送EventBus消息 --简化版本
     *
     * @param typeCode
     */
    public void sendEvent(int typeCode) {
        // Both overloads post to the default bus, so every registered subscriber, including this
        // activity's own onEvent, receives the event.
        EventBus.getDefault().post(new EventUtil().setTypeCode(typeCode));
    }

    /**
     * 发射eventBus消息
     *
     * @param typeCode
     * @param data
     */
    public void sendEvent(int typeCode, Object data) {
        EventBus.getDefault().post(new EventUtil().setTypeCode(typeCode).setData(data));
    }


    /**
     * @param event
     * @tittle
     * @description 收到结束消息时关闭当前activity
     */
    @Subscribe(threadMode = ThreadMode.MAIN)  // 接受BUS信息
    public void onNoticeVoteEvent(FinishActivityEvent event) {
        // Delivered on the main thread; an activity that is already finishing ignores the event,
        // and the event's flag must be true to close it.
        if (!this.isFinishing()) {
            if (event.isFinishActivity()) {
                this.finish();
            }
        }
    }


    /*Easy PERMISSION*/
    public void checkAndRequestPermission() {
        // Collects each of the four permissions not yet granted and requests only those, under
        // request code 1004; when all are granted, no request is made.
        List<String> lackedPermission = new ArrayList<String>();
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (!(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (lackedPermission.size() != 0) {
            // 请求权限方法
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // 这个触发下面onRequestPermissionsResult这个回调
            requestPermissions(requestPermissions, 1004);
        }
    }

    /**
     * Returns null in this class; subclasses override it to supply their download service.
     */
    public BaseDownloadAriaService getDownloadAriaService(IBinder iBinder) {
        return null;
    }

    public Intent getDownloadAriaServiceIntent() {
        return null;
    }

    public void showPrivacy() {
        // The dialog is shown before its text is filled, so the content appears as soon as the
        // spans are set on the view.
        PrivacyDialog dialog = new PrivacyDialog(thisActivity);
        TextView text = (TextView) dialog.findViewById(R.id.tv_privacy_tips);
        TextView btn_exit = (TextView) dialog.findViewById(R.id.btn_exit);
        TextView btn_enter = (TextView) dialog.findViewById(R.id.btn_enter);
        dialog.show();
        String str = "欢迎使用" + getResources().getString(R.string.app_name) + "！为了保护您的隐私和使用安全，请您务必仔细阅读我们的《用户协议》和《隐私政策》。在确认充分理解并同意后再开始使用此应用。感谢！";
        // Each span covers its bracketed title, starting where indexOf finds it and running for
        // the title's length of six characters; the colour, the 18 dp size and the click target
        // all share that range.
        int AIndex = str.indexOf("《用户协议》");
        int BIndex = str.indexOf("《隐私政策》");
        //设置显示内容
        SpannableString spStr = new SpannableString(str);
        //设置A部分字体颜色
        ForegroundColorSpan AForeSpan = new ForegroundColorSpan(getResources().getColor(R.color.blue));
        spStr.setSpan(AForeSpan, AIndex, AIndex + "《用户协议》".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        //设置B部分字体颜色
        ForegroundColorSpan BForeSpan = new ForegroundColorSpan(getResources().getColor(R.color.blue));
        spStr.setSpan(BForeSpan, BIndex, BIndex + "《隐私政策》".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        //设置部分A字体大小
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(18, true);
        spStr.setSpan(absoluteSizeSpan, AIndex, AIndex + "《用户协议》".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        //设置部分B字体大小
        AbsoluteSizeSpan absoluteSizeSpanb = new AbsoluteSizeSpan(18, true);
        spStr.setSpan(absoluteSizeSpanb, BIndex, BIndex + "《隐私政策》".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        //为A部分设置可点击的文本
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(thisActivity, JustWebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("webUrl", TrStatic.getParams(TrStatic.API + "/per/" + Base64Utils.encodeDouble(TrStatic.APPCODE)).toString());
                bundle.putString("title", "用户协议");
                intent.putExtras(bundle);
                startActivity(intent);
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Overriding without calling super keeps ClickableSpan from applying link colour
                // and underline, so the blue ForegroundColorSpan shows and the link has no
                // underline.
                ds.setUnderlineText(false);
            }
        };
        spStr.setSpan(clickableSpan, AIndex, AIndex + "《用户协议》".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(thisActivity, JustWebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("webUrl", TrStatic.getParams(TrStatic.API+"/pri/" + Base64Utils.encodeDouble(TrStatic.APPCODE)).toString());
                bundle.putString("title", "隐私政策");
                intent.putExtras(bundle);
                startActivity(intent);
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        //为B部分设置可点击的文本
        spStr.setSpan(clickableSpan2, BIndex, BIndex + "《隐私政策》".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        text.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        text.setMovementMethod(LinkMovementMethod.getInstance()); //开始响应点击事件
        text.setText(spStr);//设置显示文本
        //设置dialog宽度为屏幕的0.8
        Display defaultDisplay = getWindowManager().getDefaultDisplay();//获取屏幕管理器
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();//获取属性
        // Example: a 1080 px wide display gives a dialog 864 px wide.
        attributes.width = (int) (defaultDisplay.getWidth() * 0.8);//设置宽度为屏幕的0.8
        dialog.getWindow().setAttributes(attributes);//重新设置属性
        //两个按钮的自定义点击事件
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Declining closes the dialog and finishes this activity.
                finish();

            }
        });
        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Accepting stores a CacheManagerModel with key "friendsMessage" and value "ok"
                // through BaseApplication.cacheController.
                BaseApplication.cacheController.relace(new CacheManagerModel("friendsMessage", "ok"));
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults); // 需要执行
        // Results for request code 1004 are not passed to EasyPermissions, so for that code
        // neither onPermissionsDenied nor the @AfterPermissionGranted(1004) re-run of canAd
        // happens here. easyPermissionAllCallBack runs for every result.
        if (requestCode != 1004) {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
        // 需要检查所有的权限
        easyPermissionAllCallBack();
    }

    /*必须在子类中实现接口*/
    public void canUploadCallBack() {
        // The three can...CallBack defaults only toast, and only in debug builds; subclasses
        // override them to act once permission is confirmed.
        if(BaseApplication.debug){
            TrStatic.Dtoast("请在子Activity实现这个方法");
        }
    }

    public void canDownLoadCallBack() {
        if(BaseApplication.debug){
            TrStatic.Dtoast("请在子Activity实现这个方法");
        }
    }

    public void canAdCallBack() {
        if(BaseApplication.debug){
            TrStatic.Dtoast("请在子Activity实现这个方法");
        }
    }

    public void easyPermissionDeniedCallBack() {
    }

    /**
     * Called after every permission result, whatever the request code or outcome.
     */
    public void easyPermissionAllCallBack() {
    }


    /**
     * canUpload uses request code 1003 and canDownLoad uses request code 1005.
     */
    @AfterPermissionGranted(1003)
    public boolean canUpload() { // 上传的权限

        // With permission already held, the callback runs and true is returned. Otherwise a
        // request goes out under code 1003, false is returned, and once EasyPermissions reports a
        // full grant for 1003 the annotation re-invokes this method.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE}; // 读写文件的权限
        if (EasyPermissions.hasPermissions(this, perms)) {
            canUploadCallBack();
            return true;
        } else {
            EasyPermissions.requestPermissions(this, "需要读写本地权限", 1003, perms);
        }
        return false;
    }

    /*检查下载的权限*/
    @AfterPermissionGranted(1005)
    public boolean canDownLoad() { // 下载的权限

        // Same flow as canUpload under request code 1005, leading to canDownLoadCallBack.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE}; // 读写文件的权限
        if (EasyPermissions.hasPermissions(this, perms)) {
            canDownLoadCallBack();
            return true;
        } else {
            EasyPermissions.requestPermissions(this, "下载需要读写本地权限", 1005, perms);
        }
        return false;
    }


    @AfterPermissionGranted(1004)
    public boolean canAd() {

        // 需要的权限
        String[] perms = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // All listed permissions must be held for canAdCallBack to run; otherwise they are
        // requested under code 1004.
        boolean arr = EasyPermissions.hasPermissions(this, perms);
        if (arr) { // 已有权限了
            canAdCallBack();
            return true;
        } else { // 没有权限
            EasyPermissions.requestPermissions(this, "运行需要的权限哦", 1004, perms);
        }
        return false;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Shows the same "---" toast for every granted request code.
        TrStatic.Dtoast("---");
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The denied hook always runs first. The settings dialog appears only when some permission
        // is permanently denied and the code is not 1004. Request code 2 gets the
        // storage-for-media wording, and every other code gets the generic wording.
        easyPermissionDeniedCallBack(); // 失败的情况
        /*判断是否为首次拒绝，显示提示*/
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            //如果选择不再提醒 提示到设置中打开
            String rationaleStr = "";
            if (requestCode == 2) {
                rationaleStr = "选择图片和视频需要打开读取本地存储的权限，否则无法读取";
            } else {
                rationaleStr = "没有该权限，此应用程序可能无法正常工作。打开应用设置屏幕以修改应用权限";
            }
            if (requestCode != 1004) {
                new AppSettingsDialog.Builder(this).setRationale(rationaleStr).setTitle("必需权限").build().show();
            }
        }
    }

    /**
     * @param url
     * @return 获取请求参数
     * @tittle 用于链接赋值
     * @description
     */
    public RequestParams getDParams(String url) {
        RequestParams params = TrStatic.getParams(url);
        // String concatenation turns a null queryCunId or queryUuid into the literal text "null";
        // fun is always sent, as 0 when no extra set it.
        params.addQueryStringParameter("fun", fun + "");
        params.addQueryStringParameter("queryCunId", queryCunId + "");
        params.addQueryStringParameter("queryUuid", queryUuid + "");
        return params;
    }


    /**
     * Empty hook that the music listener calls when the service reports onStartCommand.
     */
    public void onStartCommand() {

    }
}
