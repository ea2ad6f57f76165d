/*
 * Holds process-wide settings and helpers that the library's screens call statically. init fills
 * the address and path fields from the Application and must run before anything that reads sApp,
 * API or the paths, since all of them start out null. Requests are built by getParams, which
 * resolves bare paths against API and appends the user and install parameters. getWebData then
 * replays a copy from the "cache" SharedPreferences file before the network reply, and stores that
 * reply under the same key. The logged-in user is a bean stored under "userinfo"; getUuid turns
 * its absence into "-1", and iflogin, getCircleKey and each request built by getParams read that
 * value.
 */
package com.example.threelibrary.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.img.BigImgActivity;
import com.example.threelibrary.login.ChooseLoginActivity;
import com.example.threelibrary.model.CunBean;
import com.example.threelibrary.model.ImgBean;
import com.example.threelibrary.model.LunBoItemBean;
import com.example.threelibrary.model.Photo;
import com.example.threelibrary.QiniuBean;
import com.example.threelibrary.model.RemenBean;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.SuperBean;
import com.example.threelibrary.model.UmengMsg;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.model.XimaMp3;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.jgl.baselibrary.BaseMethod;
import com.jgl.baselibrary.model.ShareInfo;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.orhanobut.logger.Logger;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * The library's static hub: the backend's addresses, requests with their cache, the logged-in
 * user, toasts and logs, images, caches and the small navigation helpers the screens share.
 */
public class TrStatic {
    /**
     * Backend base address, set by init. getParams, formatImg and the upload zone put it in front
     * of bare paths, so those helpers produce "null/..." addresses before init.
     */
    public static String API;
    public static String API_URL;
    public static String APP;
    public static String APPCODE;
    public static String BASE_MP3URL;
    public static String PACKAGENAME;
    public static String SOCKET_HOST;
    /**
     * Base for uploaded file keys in addQiniu. init sets it to api plus "/files/", so the key
     * "a.jpg" becomes api + "/files/a.jpg".
     */
    public static String QiniuImgUrl;
    /**
     * These three directories sit under the app's external files dir. PATH_QDSH and
     * PATH_DOWN_VIDEO_AD end with a separator and PATH_DOWN_VIDEO does not, so callers join names
     * to them differently.
     */
    public static String PATH_QDSH;
    public static String PATH_DOWN_VIDEO;
    public static String PATH_DOWN_VIDEO_AD;
    /**
     * Set by init to packageName plus ".service.MusicService", a fully qualified class name.
     */
    public static String MusicServiceProgressName;
    /**
     * Sent as the channel parameter of each request. Both getChannel overloads return it and
     * ignore any context.
     */
    public static String CHANNEL = "official";
    /**
     * Application context set by init. Many helpers dereference it without a check, so they throw
     * before init.
     */
    public static Application sApp;
    private static final Gson gson = new Gson();
    /**
     * Bound to the main looper when the class loads, so work posted from any thread runs on the UI
     * thread in the order it was posted.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created lazily by getUploadManager under the class lock, then reused for every upload.
     */
    private static UploadManager uploadManager;

    /** Result of a request: type 1 is the cached copy, type 2 the network reply. */
    public static abstract class XCallBack {
        /**
         * Called twice for a request with a cached copy: first with type 1, then with type 2.
         * Callers that should act once, such as insertReport and checkUpdate2, ignore type 1.
         */
        public abstract void onSuccess(String result, int type);

        /**
         * The other callbacks default to no-ops, so subclasses override only what they need.
         * getWebData forwards the xUtils events to them unchanged.
         */
        public void onError(Throwable ex, boolean isOnCallback) {
        }

        public void onCancelled(Callback.CancelledException cex) {
        }

        public void onFinished() {
        }
    }

    public static void init(Application app, String apiUrl, String api, String appId, String baseMp3Url,
                            String packageName, String socketHost, String appCode) {
        sApp = app;
        API_URL = apiUrl;
        API = api;
        APP = appId;
        APPCODE = appCode;
        BASE_MP3URL = baseMp3Url;
        PACKAGENAME = packageName;
        SOCKET_HOST = socketHost;
        QiniuImgUrl = api + "/files/";
        MusicServiceProgressName = packageName + ".service.MusicService";
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files dir is the fallback.
        File base = app.getExternalFilesDir(null) != null ? app.getExternalFilesDir(null) : app.getFilesDir();
        PATH_QDSH = base.getAbsolutePath() + File.separator + "qdsh" + File.separator;
        PATH_DOWN_VIDEO = base.getAbsolutePath() + File.separator + "video";
        PATH_DOWN_VIDEO_AD = base.getAbsolutePath() + File.separator + "videoAd" + File.separator;
        new File(PATH_QDSH).mkdirs();
        new File(PATH_DOWN_VIDEO).mkdirs();
    }

    /** A setting from assets/config.properties; a JVM property "duchulai.KEY" overrides it. */
    public static String getProperties(Context context, String key) {
        // The system property is checked first, so a value can be overridden without touching the
        // asset.
        String value = System.getProperty("duchulai." + key);
        if (value != null) {
            return value;
        }
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open("config.properties")) {
            properties.load(in);
        } catch (Exception e) {
            Logger.e(e, "config.properties");
        }
        // Gives null when the key is absent or the file could not be read.
        return properties.getProperty(key);
    }

    /** A bare path ("/x") goes to API; a full URL stays. The common parameters are added. */
    public static RequestParams getParams(String url) {
        RequestParams params = new RequestParams(url.startsWith("/") ? API + url : url);
        params.addQueryStringParameter("uuid", getUuid());
        params.addQueryStringParameter("app", APP);
        params.addQueryStringParameter("channel", getChannel());
        params.addQueryStringParameter("installId", Installation.id(sApp));
        return params;
    }

    /**
     * GET with a cache: a cached copy of the same request is handed over first (type 1), then the
     * network reply (type 2), which replaces the cached copy. Both arrive on the main thread.
     */
    public static void getWebData(final RequestParams params, final XCallBack callBack) {
        // The key is the params' string form, so two requests share a cached copy only when those
        // strings are equal.
        final String key = "web_" + params.toString();
        final String cached = getCacheStr(key);
        if (StringUtils.isNotEmpty(cached)) {
            // The cached copy is posted rather than delivered directly, so onSuccess(cached, 1)
            // never runs inside the caller of getWebData. An absent cache entry gives no type-1
            // call.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(cached, 1);
                }
            });
        }
        // The network request runs whether or not a cached copy exists.
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The reply is stored before the callback runs, so the next call replays it even
                // if the callback throws. Errors store nothing, so the previous copy survives a
                // failed request.
                putCacheStr(key, result);
                callBack.onSuccess(result, 2);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.d("请求出错 " + params.getUri() + " " + ex);
                callBack.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                callBack.onCancelled(cex);
            }

            @Override
            public void onFinished() {
                callBack.onFinished();
            }
        });
    }

    /** The JSON text of the envelope's list (or its data); anything else comes back as it is. */
    public static String formatResult(String body) {
        try {
            JsonObject o = JsonParser.parseString(body).getAsJsonObject();
            // dataList wins over data. For example, {"dataList":[1,2]} gives "[1,2]", {"data":"x"}
            // gives x without quotes, and {"data":{"a":1}} gives {"a":1}.
            JsonElement e = o.has("dataList") ? o.get("dataList") : o.get("data");
            if (e != null) {
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
        } catch (Exception ignored) {
        }
        // Reached when the body is not a JSON object or has neither key; the body comes back
        // unchanged.
        return body;
    }

    public static UserInfo getUserInfo() {
        // Gives null before init, or when no user bean is stored.
        return sApp == null ? null : SharedPreferenceUtil.getBean(sApp, "userinfo", UserInfo.class);
    }

    public static String getUuid() {
        UserInfo userInfo = getUserInfo();
        // "-1" marks a logged-out user, both for iflogin and for the uuid request parameter.
        return userInfo == null || StringUtils.isEmpty(userInfo.getUuid()) ? "-1" : userInfo.getUuid();
    }

    /** Logged in? If not and showLogin, the login chooser opens. */
    public static boolean iflogin(boolean showLogin) {
        if (!"-1".equals(getUuid())) {
            return true;
        }
        if (showLogin) {
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // Application context, not from an Activity.
            Intent intent = new Intent(sApp, ChooseLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sApp.startActivity(intent);
        }
        return false;
    }

    public static void loginOut() {
        // Clearing the bean makes getUuid return "-1" at once. The "loginout" event tells
        // subscribers to refresh.
        SharedPreferenceUtil.putBean(sApp, "userinfo", null);
        EventBus.getDefault().post(new EventUtil("loginout"));
    }

    /** The app's services behind the library, registered with ARouter at "/app/method". */
    public static BaseMethod getBaseMethod() {
        // The library reaches app code only through this interface, which is looked up at run
        // time, so it needs no compile-time dependency on the app.
        return (BaseMethod) ARouter.getInstance().build("/app/method").navigation();
    }

    public static void Dtoast(final String msg) {
        Dtoast(sApp, msg);
    }

    public static void Dtoast(final Context context, final String msg) {
        // Posting through mainHandler lets callers toast from background threads.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void toasty(String msg) {
        Dtoast(msg);
    }

    public static void Log(String msg) {
        Logger.d(msg);
    }

    public static void DLog(String msg) {
        Logger.d(msg);
    }

    public static void buglyError(String title, String where, Throwable e) {
        Logger.e(e, title + " " + where);
    }

    public static Toolbar initToolbar(final Activity activity, int toolbarId, boolean back, String title) {
        // The toolbar id must exist in the activity's layout. With back set, the navigation icon
        // finishes the activity.
        Toolbar toolbar = activity.findViewById(toolbarId);
        toolbar.setTitle(title);
        if (back) {
            toolbar.setNavigationIcon(R.drawable.back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }
        return toolbar;
    }

    public static LoadingPopupView getLoading(Activity activity) {
        return new XPopup.Builder(activity).asLoading();
    }

    public static int getNowTimestamp() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    public static long getLiuliang() {
        // Gives bytes received plus bytes sent by this app's uid since boot. Before init it uses
        // the process uid. Each TrafficStats call returns UNSUPPORTED (-1) on devices without
        // per-uid stats.
        int uid = sApp == null ? android.os.Process.myUid() : sApp.getApplicationInfo().uid;
        return TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid);
    }

    public static String getChannel() {
        return CHANNEL;
    }

    public static String getChannel(Context context) {
        return CHANNEL;
    }

    public static String getVersionName(Context context) {
        try {
            // Gives "" when the package info cannot be read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppName() {
        return sApp.getApplicationInfo().loadLabel(sApp.getPackageManager()).toString();
    }

    public static void startService(Intent intent) {
        if (intent != null) {
            sApp.startService(intent);
        }
    }

    public static void startServiceAll(Intent intent) {
        // From Android O, starting a service from the background requires startForegroundService,
        // and the service must then call startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            sApp.startForegroundService(intent);
        } else {
            sApp.startService(intent);
        }
    }

    /** A full address for an image or video: a path on the backend gets its host; null gives "". */
    public static String formatImg(String url) {
        if (url == null) {
            return "";
        }
        return url.startsWith("/") ? API + url : url;
    }

    /** An uploaded file's key → its address. */
    public static String addQiniu(String key) {
        // null and keys starting with "http" go through formatImg, which turns null into "". Any
        // other key is appended to QiniuImgUrl.
        if (key == null || key.startsWith("http")) {
            return formatImg(key);
        }
        return QiniuImgUrl + key;
    }

    public static void setNormalImg(ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(formatImg(url)).into(imageView);
    }

    public static void setNormalImg(ImageView imageView, String url, int placeholder) {
        Glide.with(imageView.getContext()).load(formatImg(url)).placeholder(placeholder).into(imageView);
    }

    public static void setImageViewByUrl(ImageView imageView, String url) {
        setNormalImg(imageView, url);
    }

    public static void setImageViewByUrl(ImageView imageView, String url, Context context) {
        Glide.with(context).load(formatImg(url)).into(imageView);
    }

    public static void setText(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text == null ? "" : text);
        }
    }

    /** Same content, compared as JSON text. */
    public static boolean ObjectEqualsString(Object a, Object b) {
        // Compares the serialized field values. Objects of different classes with the same fields
        // therefore compare equal, and two nulls compare equal too.
        return gson.toJson(a).equals(gson.toJson(b));
    }

    public static List<CunBean> getCunList() {
        // Never null: a missing cache entry gives an empty list.
        List<CunBean> list = getCacheDataList("cunList", CunBean.class);
        return list;
    }

    public static Object getNowCunId() {
        List<CunBean> list = getCunList();
        // The first stored entry counts as the current one; an empty list gives "".
        return list.isEmpty() ? "" : list.get(0).getCunId();
    }

    /** Cache key of the user's post whose upload failed. */
    public static String getCircleKey() {
        return "circleFail_" + getUuid();
    }

    public static String getQiniuToken() {
        try {
            // The request is synchronous and blocks the calling thread. Any failure, including an
            // envelope without data, is logged and gives null.
            String body = x.http().getSync(getParams(API + "/qiniuToken"), String.class);
            ResultBean<QiniuBean> result = ResultUtil.getData(body, QiniuBean.class);
            return result.getData().getToken();
        } catch (Throwable e) {
            Logger.e(e, "qiniuToken");
            return null;
        }
    }

    public static String getQiniuFolder(String kind) {
        return getFolder(APP, kind);
    }

    public static String getFolder(String app, String kind) {
        // Builds app + "/" + kind + "/" + today's date as yyyyMMdd + "/", so uploads are grouped
        // by day.
        return app + "/" + kind + "/" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + "/";
    }

    /** Uploads go to the backend's Qiniu-compatible upload address. */
    public static synchronized UploadManager getUploadManager() {
        if (uploadManager == null) {
            Configuration config = new Configuration.Builder()
                    .zone(new FixedZone(new String[]{API.replaceFirst("^https?://", "")}))
                    .useHttps(API.startsWith("https://")).build();
            uploadManager = new UploadManager(config);
        }
        return uploadManager;
    }

    public static boolean isAndroid4() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isAndroidBigThanP() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static void selectPicture(Activity activity) {
        // Selects a single image. The result comes back to the activity's onActivityResult with
        // PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(activity).openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine()).maxSelectNum(1)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    public static void gotoKanxiSquare(SuperBean superBean) {
        TrIntent.goKanxiInfo(superBean);
    }

    public static void insertReport(Context context, String mId, int fun, int reportType) {
        RequestParams params = getParams(API + "/report");
        params.addQueryStringParameter("mId", mId);
        params.addQueryStringParameter("fun", fun + "");
        // reportType is sent under the name discussType.
        params.addQueryStringParameter("discussType", reportType + "");
        getWebData(params, new XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                // Only the network reply confirms the report, so a cached copy of an earlier
                // identical report does not trigger the toast.
                if (type == 2) {
                    Dtoast("举报成功，我们会尽快处理");
                }
            }
        });
    }

    public static void readNotice(String relationMId) {
        RequestParams params = getParams(API + "/readNotice");
        params.addQueryStringParameter("relationMId", relationMId);
        // Fire and forget: the reply and any error are dropped.
        x.http().get(params, new XCallBackAdapter());
    }

    public static void showBigImg(List<Photo> photos, int position, ImageView imageView, RecyclerView recyclerView) {
        ArrayList<ImgBean> imgBeanList = new ArrayList<>();
        for (Photo photo : photos) {
            ImgBean imgBean = new ImgBean();
            // Stored keys become full addresses here, so BigImgActivity receives loadable URLs.
            // position picks the image shown first.
            imgBean.setImgUrl(addQiniu(photo.getImgUrl()));
            imgBeanList.add(imgBean);
        }
        Intent intent = new Intent(imageView.getContext(), BigImgActivity.class);
        // ImgBean must be serializable, or writing the intent fails.
        intent.putExtra("imgBeanList", imgBeanList);
        intent.putExtra("position", position);
        imageView.getContext().startActivity(intent);
    }

    public static void getShareInfo(Boolean canForward, ShareInfo shareInfo, DActivity activity) {
        // Only shareInfo is used. canForward and activity are ignored, and the app's BaseMethod
        // does the sharing.
        getBaseMethod().weixinShare(shareInfo);
    }

    public static void noRefresh(SmartRefreshLayout refreshLayout) {
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
    }

    public static float getTextWidth(TextView textView) {
        return textView.getPaint().measureText(textView.getText().toString());
    }

    public static int dip2px(float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, which is 28.
        return (int) (dp * sApp.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return sApp.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return sApp.getResources().getDisplayMetrics().heightPixels;
    }

    /** Copies a drawable to a file (for sharing) and gives its path. */
    public static String getDrawAblePath(Activity activity, int resId, String fileName) {
        // The file goes in the activity's cache dir under fileName and replaces any existing file
        // with that name.
        File file = new File(activity.getCacheDir(), fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), resId);
            // decodeResource gives null for vector and other non-bitmap drawables. Those are drawn
            // onto an ARGB_8888 canvas at their intrinsic size instead.
            if (bitmap == null) {
                Drawable drawable = AppCompatResources.getDrawable(activity, resId);
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            Logger.e(e, "getDrawAblePath");
        }
        // The path is returned even when writing failed, so the file may be missing or partial.
        return file.getAbsolutePath();
    }

    public static void checkUpdate(boolean silent) {
        checkUpdate2(silent, sApp);
    }

    /** Asks the backend whether a newer version is out; a newer one is offered for download. */
    public static void checkUpdate2(final boolean silent, final Context context) {
        RequestParams params = getParams(API + "/newMyinfo");
        getWebData(params, new XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                // The cached reply is skipped so the dialog or toast appears at most once per
                // call, and only from fresh data.
                if (type != 2) {
                    return;
                }
                List<UserInfo> list = ResultUtil.getDataList(result, UserInfo.class).getDataList();
                // The first UserInfo's update flag decides. With silent set, an up-to-date result
                // shows nothing.
                if (!list.isEmpty() && list.get(0).isCanUpdate()) {
                    new UpdateUnit(context, API + "/downapp").setTitle("发现新版本").setMessage("是否下载新版本？").shownoticeDialog();
                } else if (!silent) {
                    Dtoast("已经是最新版本");
                }
            }
        });
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(EditText editText) {
        // Focus is requested first because SHOW_IMPLICIT shows the keyboard only for the focused
        // view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }

    public static void putCacheStr(String key, String value) {
        // All the cache helpers share the "cache" preferences file. apply writes to disk
        // asynchronously, but the value can be read back at once.
        sApp.getSharedPreferences("cache", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getCacheStr(String key) {
        return sApp.getSharedPreferences("cache", Context.MODE_PRIVATE).getString(key, null);
    }

    public static void delCache(String key) {
        sApp.getSharedPreferences("cache", Context.MODE_PRIVATE).edit().remove(key).apply();
    }

    public static void putCacheData(String key, Object data) {
        putCacheStr(key, gson.toJson(data));
    }

    public static <T> List<T> getCacheDataList(String key, Class<T> c) {
        String json = getCacheStr(key);
        // The List type is built at run time from c, so Gson creates T objects rather than maps. A
        // missing key, or stored JSON null, gives an empty list.
        List<T> list = json == null ? null : gson.<List<T>>fromJson(json, TypeToken.getParameterized(List.class, c).getType());
        return list == null ? new ArrayList<T>() : list;
    }

    public static void putMusicList(List<XimaMp3> list) {
        putCacheData(ConstantCache.MUSICLIST, list);
    }

    public static void putMusicPosition(int position) {
        // Stored as text, so readers must parse it back to an int.
        putCacheStr("musicPosition", position + "");
    }

    public static void MixFun(SmartViewHolder holder, LunBoItemBean model) {
        MixFunWithBundle(holder, model, new Bundle());
    }

    /**
     * A tile's tap: needLogin asks for login first; "video" opens the video of resultJson; "other"
     * opens the activity that bundleExtra names with its bundle ("_int" keys become ints) and the
     * extras given.
     */
    public static void MixFunWithBundle(SmartViewHolder holder, final LunBoItemBean model, final Bundle extras) {
        // Replaces any earlier click listener on the item view, so a holder can be rebound safely.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // iflogin(true) opens the login chooser and this tap ends there; the user must tap
                // again after logging in.
                if (model.isNeedLogin() && !iflogin(true)) {
                    return;
                }
                if ("video".equals(model.getContentType())) {
                    // resultJson holds an envelope whose data is a RemenBean.
                    TrIntent.toVideo((RemenBean) ResultUtil.getData(model.getResultJson(), RemenBean.class).getData());
                } else if ("other".equals(model.getContentType())) {
                    try {
                        // bundleExtra is the same envelope that TrIntent.fromUmengMsg reads. An
                        // unknown class or a bad "_int" value is logged, and the tap does nothing.
                        // Content types other than "video" and "other" are ignored.
                        v.getContext().startActivity(TrIntent.fromUmengMsg(v.getContext(), model.getBundleExtra(), extras));
                    } catch (Exception e) {
                        Logger.d(e);
                    }
                }
            }
        });
    }

    /** A callback for requests whose reply is not read. */
    public static class XCallBackAdapter implements Callback.CommonCallback<String> {
        /**
         * Every callback is a no-op, so a request made with this adapter drops its reply and its
         * errors.
         */
        @Override
        public void onSuccess(String result) {
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    }
}
