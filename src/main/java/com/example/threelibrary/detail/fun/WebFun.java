/*
 * Builds a web page view, sets up its WebView and loads a URL, then either places it as header
 * cards above a comment list or puts it into the activity's own container. init() reads the
 * configuration fields, calls initWebView() to install settings and the navigation, progress,
 * fullscreen-video and file-chooser clients, loads webUrl and registers the APP bridge that page
 * scripts call. A second path fetches post details from the server with getRemenTuijian() and
 * fills the inherited header view with the author, summary, time, video cover or image grid. The
 * chooser flow runs from MyWebChromeClient to selectImage() and then to afterChosePic(), linked by
 * the shared compressPath and upload-callback fields, while destroy() detaches and releases the
 * WebView.
 */
package com.example.threelibrary.detail.fun;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.JustWebViewActivity;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.ImgBean;
import com.example.threelibrary.model.RemenBean;
import com.example.threelibrary.model.SquareBean;
import com.example.threelibrary.model.WeVideoModel;
import com.example.threelibrary.present.CommentPresent;
import com.example.threelibrary.util.DensityUtil;
import com.example.threelibrary.util.FileUtils;
import com.example.threelibrary.util.MD5Util;
import com.example.threelibrary.util.RelativeDateFormat;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TimeUtils;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.video.BigVideoActivity;
import com.example.threelibrary.view.ProgressView;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 *
 * 呈现网页的功能类
 */

public class WebFun extends BaseFun{

    /**
     * Root card inflated by init; in comment mode it becomes a header of the comment list,
     * otherwise it is added to the activity's webview_wrap layout.
     */
    public View web;
    /**
     * Read only inside init, so it must be set before init runs; false keeps the progress bar out
     * of the layout.
     */
    public Boolean progressViewStatus = true;
    public ProgressView progressView;
    /**
     * Loaded by init and also used by the default client to decide whether a clicked link stays in
     * this WebView.
     */
    public String webUrl = "http://site.example?id=1";
    public WebSettings settings;
    /**
     * Null before init and again after destroy; loadUrl checks for that, getHtml does not.
     */
    private WebView dWebView;
    /**
     * If one is set before init, initWebView installs it unchanged and skips building the default
     * client.
     */
    public WebViewClient webViewClient;
    RelativeLayout d_webview_wrap;
    /**
     * Created only when a comment list exists, so a non-null banner marks comment mode in
     * onPageFinished.
     */
    View banner;

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public WebViewClient getWebViewClient() {
        return webViewClient;
    }

    public void setWebViewClient(WebViewClient webViewClient) {
        this.webViewClient = webViewClient;
    }

    public void setProgressViewStatus(Boolean progressViewStatus) {
        this.progressViewStatus = progressViewStatus;
    }

    /**
     * The constructor only stores the base state; no views exist until init is called.
     */
    public WebFun(Activity activity, CommentPresent commentPresent) {
        super(activity, commentPresent);
    }
    /**
     * Call once, after the setters, because the progress flag, heightMatch, webViewClient and
     * webUrl are all read here.
     */
    public void init(){

        // Inflated without a parent, so the card gets no layout params from the inflater and they
        // are set by hand on the next lines.
        web = LayoutInflater.from(context).inflate(R.layout.comment_item_webview, null);
        LinearLayout.LayoutParams cardLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        web.setLayoutParams(cardLayoutParams);// 卡片容器放置
        d_webview_wrap=(RelativeLayout)web.findViewById(R.id.d_webview_wrap);
        // The bar is created even when it is not added to the layout, so the progress callbacks
        // can always touch it without a null check.
        progressView=new ProgressView(context);
        if(progressViewStatus){
            progressView.setVisibility(View.VISIBLE);
            // Gray strip 2dp tall, started at 10 percent so it is already visible before the first
            // progress callback arrives.
            progressView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DensityUtil.dp2px(context,2)));
            progressView.setColor(Color.GRAY);
            progressView.setProgress(10);
            d_webview_wrap.addView(progressView);
        }
        dWebView = (WebView) web.findViewById(R.id.d_webview);
        // 分当前是不是评论传进来的
        if(commentPresent!=null){// 有后续评论列表
            // A 1px spacer; headers go in the order spacer, web card, banner, so the page sits
            // above the comment title.
            TextView textView=new TextView(thisActivity);
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1));
            textView.setTextSize(12);
            commentPresent.recyclerView.addHeaderView(textView);
            commentPresent.recyclerView.addHeaderView(web);
            banner = LayoutInflater.from(context).inflate(R.layout.comment_item_banner, null);
            LinearLayout.LayoutParams cardLayoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            banner.setLayoutParams(cardLayoutParams2);// 卡片容器放置
            commentPresent.recyclerView.addHeaderView(banner);
        }else{// 全网页的形式,
            // Full-page mode: the wrapper and the WebView both fill the width, and heightMatch
            // picks between filling the parent and wrapping the content before the card is added
            // to webview_wrap.
            d_webview_wrap.getLayoutParams().width=RelativeLayout.LayoutParams.MATCH_PARENT;
            if(this.heightMatch){
                d_webview_wrap.getLayoutParams().height=RelativeLayout.LayoutParams.MATCH_PARENT;
            }else{
                d_webview_wrap.getLayoutParams().height=RelativeLayout.LayoutParams.WRAP_CONTENT;
            }

            dWebView.getLayoutParams().width=LinearLayout.LayoutParams.MATCH_PARENT;
            if(this.heightMatch) {
                dWebView.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
            }else{
                dWebView.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            }
            ((LinearLayout)thisActivity.findViewById(R.id.webview_wrap)).addView(web);
        }
        // Settings and clients are installed before the first load so they apply to it; the APP
        // bridge is registered right after the load call.
        initWebView();
        // 加载url 跳转
        TrStatic.loadUrl(dWebView,webUrl);
        // addJavascriptInterface
        dWebView.addJavascriptInterface(new APP(), "APP");
    }

    /**
     * Ignored when init has not run, after destroy, or when url is null.
     */
    public void loadUrl(String url){
        if(dWebView!=null && url!=null){
            TrStatic.loadUrl(dWebView, url);
        }
    }

    public String getWebUrl() {
        return webUrl;
    }

    // 加载热门推荐
    public void getRemenTuijian(){
        // Requests post details by the inherited id_2 and mId and fills the inherited header view;
        // it needs that header to be inflated first.
        RequestParams params=TrStatic.getParams(TrStatic.API+"/squareDetail");
        params.addQueryStringParameter("id",""+id_2);
        params.addQueryStringParameter("mId",""+mId);
        // An empty mId only shows a toast; the request is still sent.
        if(StringUtils.isEmpty(mId)){
            TrStatic.Dtoast("m 为空，请检查");
        }
        // The loading dialog is closed in onFinished, which runs after success, error or cancel
        // alike.
        loading.show();
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                loading.dismiss();
            }

            @Override
            public void onSuccess(String result, int apiType) {
                // Only the first bean of the list is shown; an empty or missing list leaves the
                // header untouched.
                List dataList= ResultUtil.getDataList(result, SquareBean.class).getDataList();
                if(dataList==null||dataList.isEmpty()){
                    return;
                }
                SquareBean squareBean=(SquareBean) dataList.get(0);

                // Posts with no avatar get a fixed placeholder image so the header image is never
                // blank.
                if(StringUtils.isEmpty(squareBean.getAvatar())){
                    squareBean.setAvatar("https://imgsa.baidu.com/forum/pic/item/58ebc8096b63f624f755730b8a44ebf81b4ca3a7.jpg");
                }
                if(!StringUtils.isEmpty(squareBean.getSummary())){
                    header.findViewById(R.id.content_wrap).setVisibility(View.VISIBLE);
                    ((TextView)header.findViewById(R.id.content)).setText(squareBean.getSummary());
                }
                TrStatic.setNormalImg((ImageView) header.findViewById(R.id.header),squareBean.getAvatar());
                ((TextView)header.findViewById(R.id.name)).setText(squareBean.getNickname());
                // The timestamp becomes a date string and then relative text; a ParseException
                // leaves the time view unchanged.
                String publishTime=TimeUtils.stampToDate(""+squareBean.getCreateTime());

                try {
                    String newtime= RelativeDateFormat.format(publishTime);
                    ((TextView)header.findViewById(R.id.time)).setText(newtime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                ImageView video=  (ImageView)header.findViewById(R.id.video);
                // stype 1 shows a video cover that opens the full player on tap; stype 3 shows an
                // image grid; other values show neither.
                if(squareBean.getStype()==1){
                    header.findViewById(R.id.zuopin_wrap).setVisibility(View.VISIBLE);
                    TrStatic.setNormalImg(video,squareBean.getCover());
                    header.findViewById(R.id.zuopin_wrap).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The player reads the title and videoUrl extras from the bundle.
                            Intent intent=new Intent();
                            Bundle bundle=new Bundle();
                            bundle.putString("title","视频内容");
                            bundle.putString("videoUrl",squareBean.getVideoUrl());
                            intent.putExtras(bundle);
                            intent.setClass(thisActivity, BigVideoActivity.class);
                            thisActivity.startActivity(intent);
                        }
                    });
                }else if(squareBean.getStype()==3){
                    header.findViewById(R.id.img_wrap).setVisibility(View.VISIBLE);
                    // The list is cleared and rebuilt so a repeated call does not append duplicate
                    // images.
                    imgBeanList.clear();
                    for (int i=0;i<squareBean.getSImages().size();i++){
                        ImgBean imgBean=new ImgBean();
                        imgBean.setImgUrl(TrStatic.addQiniu((String) squareBean.getSImages().get(i)));
                        imgBeanList.add(imgBean);
                    }
                    // 根据图片的个数,设置分列
                    int columns=3;
                    // Column count follows the image count: 1 image gives 1 column, 2 or 4 give 2,
                    // and 3 or 5 and up give 3.
                    if(imgBeanList.size()==1){
                        columns=1;
                    }else if(imgBeanList.size()==2||imgBeanList.size()==4){
                        columns=2;
                    }
                    StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(
                        columns, StaggeredGridLayoutManager.VERTICAL);
                    // The adapter is created on the first response only; later responses reuse it
                    // and just refresh the list.
                    if(recyclerView1==null){// 头部的图片列表
                        recyclerView1=(RecyclerView)header.findViewById(R.id.itemRecyclerView);
                        recyclerView1.setAdapter(mAdapter=new BaseRecyclerAdapter<ImgBean>(imgBeanList){
                            @Override
                            protected int getMyItemViewType(ImgBean model){
                                return R.layout.fragment_square_imageview;
                            }
                            @Override
                            protected void onBindViewHolder(SmartViewHolder holder, ImgBean model, int position, int viewType){
                                holder.setNormalImg(R.id.image, model.getImgUrl(), context);
                            }
                        });
                    }
                    // The layout manager is replaced on each response so the column count always
                    // matches the current images.
                    recyclerView1.setLayoutManager(layoutManager);
                    mAdapter.refresh(imgBeanList);
                }
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
        });
    }
    RecyclerView recyclerView1;
    private BaseRecyclerAdapter<ImgBean> mAdapter;
    List<ImgBean> imgBeanList=new ArrayList<>();
    // 高度是否为MATCH_PARENT
    public Boolean heightMatch=false;
    /**
     * Unlike the init-time fields, this is read on every link click, so it can be changed at any
     * time.
     */
    public void setTiaozhuanOther(int tiaozhuanOther) {
        this.tiaozhuanOther = tiaozhuanOther;
    }
    /**
     * 1: 其他网址用JustWebViewActivity打开; 其他值: 在当前WebView中加载
     */
    public int tiaozhuanOther=1;
    /**
     * Called from init before the first load; it needs dWebView to be found already.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView(){
        dWebView.setDrawingCacheEnabled(true);

        settings = dWebView.getSettings();
        // 设置脚本是否允许运行
        settings.setJavaScriptEnabled(true);
        // 设置是否允许访问文件数据
        settings.setAllowFileAccess(true);
        // 允许JS自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //滚动条都不显示
        if (dWebView.getX5WebViewExtension() != null) {
            // The extension is non-null only when the enhanced engine is active, so scroll bars
            // and the video options below are set only in that case.
            dWebView.getX5WebViewExtension().setVerticalScrollBarEnabled(false);
            dWebView.getX5WebViewExtension().setHorizontalScrollBarEnabled(false);
        }
        if (dWebView.getX5WebViewExtension() != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("standardFullScreen", false);// false表示X5全屏
            bundle.putBoolean("supportLiteWnd", false);// false：关闭小窗
            bundle.putInt("DefaultVideoScreen", 1);// 1：以页面内开始播放
            dWebView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", bundle);
        }
        // 开启localStorage存储功能
        dWebView.getSettings().setDomStorageEnabled(true);

        // A client injected through setWebViewClient replaces all of the default behavior below,
        // including the comment title and the error view.
        if(webViewClient==null) {
            webViewClient=new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // 不属于当前网址的链接用JustWebViewActivity打开
                    String otherUrl = url.replace("http://", "").replace("https://", "").replace("www", "");
                    if(tiaozhuanOther==1) {// 外面
                        if (webUrl.indexOf(otherUrl) > -1) {
                            TrStatic.loadUrl(view, url);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("webUrl", url);
                            intent.setClass(thisActivity, JustWebViewActivity.class);
                            thisActivity.startActivity(intent);
                        }
                    }else{// 在当前WebView中加载
                        TrStatic.loadUrl(view, url);
                    }
                    // Returning true tells the WebView not to load the URL itself; every branch
                    // above has already handled it.
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Only in comment mode; shows the banner's title row once the page has loaded.
                    if(banner!=null){
                        // 显示评论列表标题
                        banner.findViewById(R.id.banner_putong).setVisibility(View.VISIBLE);
                        ((TextView) banner.findViewById(R.id.banner_putong_tv)).setText("评论列表");
                    }
                    // Logs the cookies held for the finished URL.
                    Logger.d("Cookies", "Cookies = " + CookieManager.getInstance().getCookie(url));
                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // This older overload hides the whole WebView and shows a network toast; the
                    // request-based overload below only calls super.
                    view.setVisibility(View.GONE);
                    TrStatic.Dtoast(thisActivity, "网络异常");
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                }
            };
        }
        dWebView.setWebViewClient(webViewClient);
        // Extends MyWebChromeClient, so fullscreen video and file choosing are kept while progress
        // handling is added.
        dWebView.setWebChromeClient(new MyWebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden and the comment list scrolls back to the top so the
                // loaded page is in view; lower values advance the bar.
                if (newProgress == 100) {
                    progressView.setVisibility(View.GONE);
                    if(commentPresent!=null&& commentPresent.recyclerView!=null){
                        commentPresent.recyclerView.scrollToPosition(0);
                    }

                } else {
                    progressView.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                if (s != null) {
                    if (s.contains("404")) {
                    }else if(s.contains("System Error")){
                    }else{
                    }
                }
                super.onReceivedTitle(webView, s);
            }
        });
    }

    // 供网页JS调用的接口
    class APP {
        /**
         * Converts CSS pixels to device pixels: height 300 at density 2.0 gives 600 px, with the
         * width set to the full screen width. Bridge calls come in off the UI thread, so the
         * layout change is posted to it.
         */
        @JavascriptInterface
        public void resize(final float height) {
            thisActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dWebView.setLayoutParams(new LinearLayout.LayoutParams(thisActivity.getResources().getDisplayMetrics().widthPixels, (int) (height * thisActivity.getResources().getDisplayMetrics().density)));
                }
            });
        }

        @JavascriptInterface
        public void getHtml(final String html) {
            // 缓存网页内容并通知Activity
            String key= MD5Util.md5(html);
            // The key is the MD5 of the HTML, so identical content reuses one cache entry; message
            // 2001 carries that key, and the cast requires the host activity to be a DActivity.
            TrStatic.putCacheStr(key,html);
            ((DActivity)thisActivity).sendMsg(2001,key);
        }

        @JavascriptInterface
        public String appName(){
            // Shows a toast and returns a fixed name string to the calling script.
            Toast.makeText(thisActivity,"来自网页端的访问", Toast.LENGTH_LONG).show();
            return "demo_user";
        }
        @JavascriptInterface
        public String showWeVideo(String title,String dataMpvid,String url){
            Toast.makeText(thisActivity,"来自网页端的访问"+dataMpvid, Toast.LENGTH_LONG).show();
            showWeVideoData(title,dataMpvid,url);
            return "demo_user";
        }
        @JavascriptInterface
        public String getPaiZhaoImg(){
            // Always returns an empty string to the page.
            return "";
        }
        @JavascriptInterface
        public String login(){
            return "demo_user";
        }
        @JavascriptInterface
        public void webGoback(){
            Toast.makeText(thisActivity,"来自网页端的访问", Toast.LENGTH_LONG).show();
            thisActivity.finish();
        }
        @JavascriptInterface
        public String webToast(){
            Toast.makeText(thisActivity,"来自网页端的访问", Toast.LENGTH_LONG).show();
            return "a";
        }
        @JavascriptInterface
        public void ceShi(){
            // Writes a log line only; a page can call it to check that the bridge is connected.
            Log.d("tbtbtb","测试成功");
        }
    }

    /**
     * The injected script wraps the document's inner HTML in html tags and passes it back through
     * APP.getHtml, which caches it and notifies the activity. Call it only between init and
     * destroy.
     */
    public void getHtml(){
        this.dWebView.loadUrl("javascript:window.APP.getHtml('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
    }
    /**
     * Load a blank document and clear history first, then detach the view from its parent before
     * destroying it, so the container never holds a destroyed view.
     */
    public void destroy(){
        if(dWebView!=null){
            //加载null内容
            dWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            //清除历史记录
            dWebView.clearHistory();
            //从父容器中移除
            ViewParent parent = dWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(dWebView);
            }
            //销毁Webview
            dWebView.stopLoading();
            // Scripts are switched off before destroy so no bridge calls arrive during teardown.
            dWebView.getSettings().setJavaScriptEnabled(false);
            dWebView.clearHistory();
            dWebView.clearView();
            dWebView.removeAllViews();
            dWebView.destroy();
            // Clearing the reference makes loadUrl a no-op and lets a second destroy call pass
            // without effect.
            dWebView=null;
        }
    }
    // ============================关于视频====================================
    // 关于正文中的视频
    public void showWeVideoData(String title, String dataMpvid, String url){

        // First tries the page-supplied URL as JSON describing the video; if that request fails,
        // it asks the server's getWebVideoUrl endpoint by dataMpvid instead.
        RequestParams params = new RequestParams(url);
        x.http().get(params, new org.xutils.common.Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Only the first url_info entry is used: its address is shown in a toast and
                // passed to the player as videoUrl.
                WeVideoModel weVideoModel=new Gson().fromJson(result,WeVideoModel.class);
                Toast.makeText(thisActivity,((WeVideoModel.UrlInfoBean) weVideoModel.getUrl_info().get(0)).getUrl(), Toast.LENGTH_LONG).show();
                Intent intent=new Intent();
                Bundle bundle=new Bundle();
                bundle.putString("title",weVideoModel.getTitle());
                bundle.putString("videoUrl",((WeVideoModel.UrlInfoBean) weVideoModel.getUrl_info().get(0)).getUrl());
                intent.putExtras(bundle);
                intent.setClass(thisActivity, BigVideoActivity.class);
                thisActivity.startActivity(intent);
            }
            @Override
            public boolean onCache(String result) {
                // 得到的是缓存数据

                return false;//true: 信任缓存数据, 不再请求网络; false: 继续请求网络.
            }
            // Fallback path: the video address comes from the server response instead of the page
            // URL.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.d("错误了");
                RequestParams params=TrStatic.getParams(TrStatic.API+"/getWebVideoUrl");
                params.addQueryStringParameter("dataMpvid",dataMpvid);
                TrStatic.getWebData(params, new TrStatic.XCallBack() {
                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onSuccess(String result, int apiType) {

                        // Only an apiType of 2 opens the player; the bean's title and id are
                        // passed as the title and videoUrl extras.
                        if(apiType==2){
                            RemenBean remenBean=(RemenBean) ResultUtil.getData(result, RemenBean.class).getData();

                            Intent intent=new Intent();
                            Bundle bundle=new Bundle();
                            bundle.putString("title",remenBean.getTitle());
                            bundle.putString("videoUrl",remenBean.getYoukuId());
                            intent.putExtras(bundle);
                            intent.setClass(thisActivity, BigVideoActivity.class);
                            thisActivity.startActivity(intent);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }
                });
            }
            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            }
            @Override
            public void onFinished() {
            }
        });
    }

    // ========================选择图片=========================
    private final int RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP = 1;
    /**
     * These codes are handed to startActivityForResult, so the host activity's result handler can
     * tell which callback field to answer.
     */
    private final int RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP = 2;
    public ValueCallback<Uri> mUploadMessage;   // 小于5.0使用
    public ValueCallback<Uri[]> mUploadCallbackAboveL;   // 大于等于5.0使用

    /**
     * Set by selectImage to the temp compress.png path, then given the picked file's extension by
     * afterChosePic.
     */
    String compressPath="";
    /**
     *  支持全屏视频和选择图片的WebChromeClient
     */
    class MyWebChromeClient extends WebChromeClient {
        /**
         * Builds a FrameLayout but returns the default view from super.
         */
        @Override
        public View getVideoLoadingProgressView() {
            FrameLayout frameLayout = new FrameLayout(thisActivity);
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
            return super.getVideoLoadingProgressView();
        }
        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            // Fullscreen video requests are passed to showCustomView, and exits to hideCustomView.
            showCustomView(view, customViewCallback);
        }
        @Override
        public void onHideCustomView() {
            hideCustomView();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        //  为了支持上传图片
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            // All three openFileChooser overloads end in the two-argument version, which stores
            // the callback and opens the picker.
            Log.d("tbtbtb","未打开页面1");
            openFileChooser(uploadMsg, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            // While a callback is stored, later requests return without opening a picker, so only
            // one selection can be pending.
            if (mUploadMessage != null) {
                return;
            }
            mUploadMessage = uploadMsg;
            Log.d("tbtbtb","未打开页面0");
            selectImage(RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            Log.d("tbtbtb","未打开页面2");
            openFileChooser(uploadMsg, acceptType);
        }

        /**
         * The Uri-array path: its callback is kept in mUploadCallbackAboveL, and the picker opens
         * with request code 2.
         */
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
            mUploadCallbackAboveL = valueCallback;
            Log.d("tbtbtb","未打开页面3");
            selectImage(RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP);
            // Returning true means the app handles this chooser, so the page waits for that
            // callback.
            return true;
        }
    }

    //选择图片
    private void selectImage(int requestCode) {
        // Makes sure the temp folder exists and deletes any old compress.png, so the next
        // compression writes a fresh file.
        compressPath = Environment.getExternalStorageDirectory().getPath() + "/QWB/temp";
        File f = new File(compressPath);
        if (!f.exists()) {
            f.mkdirs();
        }
        compressPath = compressPath + File.separator + "compress.png";
        File file = new File(compressPath);
        if (file.exists()) {
            file.delete();
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The pick result goes to the host activity's onActivityResult with the given request
        // code.
        thisActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * 构建一个容器，给web播放视频用
     */
    static class FullscreenHolder extends FrameLayout {

        /**
         * Black background so the area around the video stays dark.
         */
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    private View customView;
    private FrameLayout fullscreenContainer;
    private IX5WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Shared by the holder and the decor view so both fill the screen.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Reverses showCustomView: shows the status bar, removes the holder from the decor view, tells
     * the page the custom view is gone and shows the WebView again.
     */
    private void hideCustomView() {
        if (customView == null) {
            return;
        }
        setStatusBarVisibility(true);
        FrameLayout decor = (FrameLayout) thisActivity.getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        dWebView.setVisibility(View.VISIBLE);
    }

    /**
     * 视频播放全屏
     **/
    private void showCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            // Only one fullscreen view at a time; a new request is ended at once through its own
            // callback.
            callback.onCustomViewHidden();
            return;
        }

        // The holder is added to the window's decor view so it covers the whole activity, not just
        // the card; the callback is kept for hideCustomView.
        FrameLayout decor = (FrameLayout) thisActivity.getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(thisActivity);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        setStatusBarVisibility(false);
        customViewCallback = callback;
    }

    /**
     * 全屏时隐藏状态栏
     *
     * @param visible true显示，false隐藏
     */
    private void setStatusBarVisibility(boolean visible) {
        // The mask limits the change to FLAG_FULLSCREEN: visible passes 0 to clear it, hidden
        // passes the flag to set it.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        thisActivity.getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Returns null when there is no intent, no resolvable path or no compressed file; otherwise a
     * file Uri of the compressed copy. Call it after selectImage so compressPath is set.
     */
    public Uri afterChosePic(Intent data) {
        if (data == null) {
            return null;
        }
        Uri uri = data.getData();
        String path = getRealFilePath(uri);
        if (path == null) {
            return null;
        }
        // Example: /DCIM/a.jpg splits into /DCIM/a and jpg, so the extension is jpg.
        String[] pathArray = path.split("\\.");
        String filetype = null;
        if (pathArray != null) {
            filetype = pathArray[pathArray.length - 1];
        }
        if (filetype != null) {
            // Example: .../temp/compress.png becomes .../temp/compress.jpg, so the copy keeps the
            // source file type.
            compressPath = compressPath.split("\\.")[0] + "." + filetype;
        }
        File f = null;
        // A compression exception is printed and leaves f null, which makes the method return
        // null.
        try {
            f = FileUtils.compressFile(path, compressPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (f == null) {
            return null;
        }
        return Uri.fromFile(f);
    }

    //获取真实路径
    public String getRealFilePath(final Uri uri) {
        // A null scheme or file scheme gives the URI path; content URIs are looked up in the image
        // DATA column; any other scheme returns null.
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // Only the first row is read; an empty result leaves data null.
            Cursor cursor = thisActivity.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whenever it is non-null, whether or not a row was found.
                cursor.close();
            }
        }
        return data;
    }
}
