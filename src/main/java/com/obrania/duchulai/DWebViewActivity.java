/*
 * Hosts a web page for one item in a WebView. The launching Intent supplies the page url and the
 * item key pagram2. getWebData uses that key to fetch the share image, title and text and the
 * collect status, and only then reveals the collect and uncollect buttons. Those buttons call
 * collect, which sends the same key plus the fetched share fields to the server. When the page
 * asks for a file, MyWebChromeClient stores its ValueCallback in a field and opens the gallery;
 * onActivityResult compresses the chosen image through afterChosePic and passes the file Uri back
 * to the page.
 */
package com.obrania.duchulai;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.obrania.duchulai.util.FileUtils;
import com.obrania.duchulai.util.Static;
import com.example.threelibrary.model.RemenBean;
import com.example.threelibrary.util.ScreenUtils;
import com.example.threelibrary.util.TrStatic;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DWebViewActivity extends FunActivity {

    private WebView dWebView;
    WebViewClient webViewClient;
    public WebSettings settings;
    public ViewGroup collect, uncollect,fun_wrap,fullscreen;
    private String vid;
    private String pagram1,pagram2;
    /**
     * Pending callback from the older openFileChooser path; while it is non-null, openFileChooser
     * ignores new requests until onActivityResult answers and clears it.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback from onShowFileChooser; each new call overwrites it, and onActivityResult
     * answers it with one Uri or an empty array before setting it to null.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private Map<String, String> exParams = new HashMap<>();
    /**
     * Output path for the compressed image: selectImage sets it to .../QWB/temp/compress.png and
     * afterChosePic replaces the extension with the picked file's.
     */
    String compressPath = "";
    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to decide
     * which callback field receives the picked image.
     */
    private final int RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP = 1;
    private final int RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP = 2;
    private List<RemenBean> rementuijianList=new ArrayList<>() ;
    /**
     * Defaults used for sharing and for the collect request; a successful getWebData replaces
     * image, title and url, and replaces the text only when the summary is non-empty.
     */
    private String share_imgurl="https://timg01.bdimg.com/timg?appsite&imgtype=4&quality=100&size=b136_136&sec=1509631354&nocache&di=5aa7b2e4ea1f850560043c4fe7cf3267&src=http%3A%2F%2Ff.hiphotos.bdimg.com%2Fwisegame%2Fwh%253D512%252C512%2Fsign%3D467d8a40444a20a4314b34c2a160b417%2Faa64034f78f0f736aaa89e530155b319ebc41309.jpg";
    private String share_title="读出来";
    private String share_text="读出来专门为戏曲爱好者制作的app。";
    private String share_url= Static.API_URL + "/downapp";
    /**
     * Collect flag from the server; 1 shows the collect button, and any other value, including
     * this default 2, shows uncollect.
     */
    private Integer collectStatus=2;
    private ImageView share1;
    private String weburl,url;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d_webview);
        initFunActivity();
        if (!ScreenUtils.hasNavBar(this)) {
            steepStatusBar();
        }
        // Extras are read before getWebData runs, because the request path uses pagram2 and the
        // success handler copies url into share_url.
        Bundle bundle = getIntent().getExtras();
        url = bundle.getString("url");
        pagram1 = bundle.getString("pagram1");
        pagram2 = bundle.getString("pagram2");


        this.collect = findViewById(R.id.collect);
        this.uncollect = findViewById(R.id.uncollect);
        this.fun_wrap = findViewById(R.id.fun_wrap);
        this.fullscreen = findViewById(R.id.fullscreen);
        this.fullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Nothing happens unless TrStatic.iflogin(true) returns true. The buttons swap visibility
        // before the request and are not swapped back if it fails; collect sends status 2 and
        // uncollect sends status 1, the inverse of getWebData, where status 1 shows collect.
        this.collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TrStatic.iflogin(true)) {
                    DWebViewActivity.this.collect.setVisibility(View.GONE);
                    DWebViewActivity.this.uncollect.setVisibility(View.VISIBLE);
                    collect(2);
                }
            }
        });
        this.uncollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TrStatic.iflogin(true)) {
                    DWebViewActivity.this.collect.setVisibility(View.VISIBLE);
                    DWebViewActivity.this.uncollect.setVisibility(View.GONE);
                    collect(1);
                }
            }
        });


        getWebData();

        initYoukuVideo();

        //初始化webview
        dWebView = (WebView) findViewById(R.id.d_webview);
        // Settings, both clients and the APP bridge are all in place before loadUrl, so the first
        // page load can already call the JavaScript object named APP.
        initWebView();
        dWebView.addJavascriptInterface(new APP(), "APP");
        dWebView.loadUrl(url);
    }




    /**
     * Fetches the item detail as a JSON array of RemenBean and uses only its first element.
     * fun_wrap, which holds the buttons, becomes visible only after a successful reply; on error
     * or cancel nothing changes and the defaults stay.
     */
    public void getWebData() {

        //请求接口
        RequestParams params = Static.getParams("/xiquDetail/"+pagram2);

        x.http().get(params, new Callback.CacheCallback<String>() {
            @Override
            public void onFinished() {
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
            @Override
            public void onSuccess(String result) {
                List<RemenBean> yuanyingBeanList = new Gson().fromJson(result, new TypeToken<List<RemenBean>>() {
                }.getType());

                //获取分享数据
                DWebViewActivity.this.share_imgurl=yuanyingBeanList.get(0).getCoverImg();
                DWebViewActivity.this.share_title=yuanyingBeanList.get(0).getName();
                // An empty summary keeps the default share text; for example, summary "" leaves
                // share_text unchanged.
                if (!yuanyingBeanList.get(0).getSummary().equals("")){
                    DWebViewActivity.this.share_text=yuanyingBeanList.get(0).getSummary();
                }
                DWebViewActivity.this.share_url=DWebViewActivity.this.url;
                DWebViewActivity.this.collectStatus=yuanyingBeanList.get(0).getCollectStatus();
                //设置收藏状态
                if (Integer.valueOf(1).equals(DWebViewActivity.this.collectStatus)){
                    DWebViewActivity.this.collect.setVisibility(View.VISIBLE);
                    DWebViewActivity.this.uncollect.setVisibility(View.GONE);
                }else {
                    DWebViewActivity.this.collect.setVisibility(View.GONE);
                    DWebViewActivity.this.uncollect.setVisibility(View.VISIBLE);
                }
                //获取分享数据完成
                DWebViewActivity.this.fun_wrap.setVisibility(View.VISIBLE);
            }
            @Override
            public void onCancelled(CancelledException cex) {
            }
            // Returning false declines the cached text, so the buttons and share fields are set
            // from the network reply in onSuccess.
            @Override
            public boolean onCache(String result) {
                return false;
            }
            @Override
            public int hashCode() {
                return super.hashCode();
            }
        });
    }


    /**
     * Sends a collect change for pagram2 with type video, using the current share image and text
     * as cover and summary; a call made before getWebData succeeds therefore sends the defaults.
     * The reply is ignored.
     */
    public void collect(int status){

        //请求接口
        RequestParams params = Static.getParams(Static.API+"/collect");
        params.addQueryStringParameter("collectId",this.pagram2);
        params.addQueryStringParameter("collectType","video");
        params.addQueryStringParameter("app", MyApplication.APP_Name);
        params.addQueryStringParameter("uuid", Static.getUuid());
        params.addQueryStringParameter("coverImg", this.share_imgurl);
        params.addQueryStringParameter("summary", this.share_text);
        params.addQueryStringParameter("status", status+"");
        x.http().get(params, new Callback.CacheCallback<String>() {
            @Override
            public void onFinished() {
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
            @Override
            public void onSuccess(String result) {
               //什么也不做
            }
            @Override
            public void onCancelled(CancelledException cex) {
            }
            @Override
            public boolean onCache(String result) {
                return false;
            }
            @Override
            public int hashCode() {
                return super.hashCode();
            }
        });
    }

    /**
     * Opens the share panel over the given context, filled with the given image, title, text and
     * link.
     */
    private void weixinShare(String imageUrl,String title,String text,String url,Context context) {
        OnekeyShare oks = new OnekeyShare();
        oks.setImageUrl(imageUrl);
        oks.setTitle(title);
        oks.setText(text);
        oks.setUrl(url);
        oks.show(context);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void active_back(View v) {
        finish();
    }

    public void initWebView() {
        //启用支持javascript
        this.settings = dWebView.getSettings();
        this.settings.setJavaScriptEnabled(true);
        // File access lets the page load file URLs, and DOM storage turns on the page's
        // localStorage and sessionStorage.
        this.settings.setAllowFileAccess(true);
        this.settings.setJavaScriptCanOpenWindowsAutomatically(true);
        this.dWebView.getSettings().setDomStorageEnabled(true);

        this.webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView paramAnonymousWebView, String paramAnonymousString) {
                // Loading every link in this same WebView and returning true keeps navigation
                // inside this activity instead of handing it to another app.
                paramAnonymousWebView.loadUrl(paramAnonymousString);
                return true;
            }


            @Override
            // 加载网页报错时会触发
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);


            }

        };

        dWebView.setWebViewClient(webViewClient);

        // The empty braces make an anonymous subclass that adds nothing to MyWebChromeClient.
        dWebView.setWebChromeClient(new MyWebChromeClient() {
        });

    }

    /**
     * Creates <external storage>/QWB/temp if needed and deletes any earlier compress.png so a
     * stale image is not returned, then opens the gallery picker. resultCode is used as the
     * request code and comes back as requestCode in onActivityResult.
     */
    private void selectImage(int resultCode) {
        compressPath = Environment.getExternalStorageDirectory().getPath() + "/QWB" + "/temp";
        File compressFile = new File(compressPath);
        if (!compressFile.exists()) {
            compressFile.mkdirs();
        }

        compressPath = compressPath + File.separator + "compress.png";
        File file = new File(compressPath);
        if (file.exists()) {
            file.delete();
        }

        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, resultCode);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The detail page, MyApplication.H5Url + /xiqu/detail/ + pagram2 with the uuid as query,
        // is reloaded on every result, picked or cancelled, before any callback is checked.
        dWebView.loadUrl(MyApplication.H5Url+"/xiqu/detail/"+pagram2+"?uuid="+Static.getUuid());
        // With no pending callback, there is no request to answer.
        if (mUploadMessage == null && mUploadCallbackAboveL == null) return;
        Uri result;
        switch (requestCode) {
            case RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP:
                // The older callback receives the Uri even when it is null, which reports a
                // cancelled or failed pick.
                result = afterChosePic(intent);
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
                break;

            case RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP:
                try {
                    result = afterChosePic(intent);
                    // A null result, from a cancelled pick or a failed compression, is sent as an
                    // empty array so the page's file input is answered and can be used again.
                    if (result == null) {
                        mUploadCallbackAboveL.onReceiveValue(new Uri[0]);
                        mUploadCallbackAboveL = null;
                    }

                    if (mUploadCallbackAboveL != null && result != null) {
                        mUploadCallbackAboveL.onReceiveValue(new Uri[]{result});
                        mUploadCallbackAboveL = null;
                    }
                } catch (Exception e) {
                    // On any exception the callback is dropped without an answer.
                    mUploadCallbackAboveL = null;
                    e.printStackTrace();
                }
                break;
        }


    }

    /**
     * Turns the picker result into a file Uri for a compressed copy. It resolves the real path,
     * takes the text after the last dot as the extension, cuts compressPath at its first dot,
     * appends that extension, and has FileUtils.compressFile write the copy. Example:
     * /sdcard/DCIM/a.jpg with compressPath /storage/emulated/0/QWB/temp/compress.png gives
     * /storage/emulated/0/QWB/temp/compress.jpg. It returns null for missing data, an unresolved
     * path or a compression error.
     */
    private Uri afterChosePic(Intent data) {
        if (data == null) {
            return null;
        }

        String path = getRealFilePath(data.getData());
        if (path == null) {
            return null;
        }
        String path_array[] = path.split("\\.");
        String type = null;

        if (path_array != null) {
            type = path_array[path_array.length - 1];
        }

        if (type != null) {
            String filename = compressPath.split("\\.")[0];
            compressPath = filename + "." + type;
        }

        File file = null;
        try {
            file = FileUtils.compressFile(path, compressPath);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return Uri.fromFile(file);
    }

    /**
     * Maps a Uri to a filesystem path. No scheme or the file scheme use the Uri path directly; the
     * content scheme reads the MediaStore DATA column of the first row; any other scheme, a null
     * cursor or an empty cursor gives null. The cursor is closed after it is checked.
     */
    public String getRealFilePath(final Uri uri) {
        if (null == uri) {
            return null;
        }

        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }

        }
        return data;
    }

    public void initYoukuVideo() {
    }

    /**
     * Routes WebView file-upload requests to the gallery picker. onShowFileChooser handles the
     * Uri[] form, and all three openFileChooser overloads end in the two-argument one, which
     * handles the single-Uri form.
     */
    class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, android.webkit.WebChromeClient.FileChooserParams fileChooserParams) {
            mUploadCallbackAboveL = filePathCallback;
            selectImage(RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP);
            // Returning true tells the WebView that the callback will be answered later, in
            // onActivityResult.
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            // A second request while one is pending is ignored, and the first callback stays in
            // place.
            if (null != mUploadMessage) {
                return;
            }
            mUploadMessage = uploadMsg;
            selectImage(RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            this.openFileChooser(uploadMsg, "");
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            this.openFileChooser(uploadMsg, acceptType);
        }
    }

}
