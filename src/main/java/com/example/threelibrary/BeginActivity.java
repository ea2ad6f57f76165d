/*
 * Startup screen that decides how to enter the app. With an API URL containing "192" it moves
 * straight on. Otherwise it fetches the channel's config, stores it in BaseApplication.config,
 * then uses checkConfig to open either a splash ad activity or the home activity. When
 * BaseApplication starts it after a long stay in the background, it carries from="five", and
 * startNextActivity then just finishes.
 */
package com.example.threelibrary;

import android.content.Intent;
import android.os.Bundle;

import com.example.threelibrary.ad.baidu.SplashActivityBaidu;
import com.example.threelibrary.ad.tengxun.SplashActivityTengxun;
import com.example.threelibrary.ad.toutiao.SplashActivityTouTiao;
import com.example.threelibrary.model.Config;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrIntent;
import com.example.threelibrary.util.TrStatic;
import com.orhanobut.logger.Logger;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class BeginActivity extends DActivity {
    public String from = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        initFunActivity(this);

        setContentView(R.layout.activity_begin);

        // paramBundle is inherited. When it is present, its "from" value selects the behaviour of
        // startNextActivity.
        if (paramBundle!=null){
            from  = paramBundle.getString("from");
        }

        if(TrStatic.API_URL.indexOf("192")>-1){
            startNextActivity();
        }else{
            getWebData();
        }

    }


    /**
     * Records that a cached response already triggered navigation, so a later network response
     * only updates the config.
     */
    public boolean hasCache = false;
    public void getWebData(){
        RequestParams params = TrStatic.getParams(TrStatic.API+"/getNewConfig");
        params.addQueryStringParameter("channel", TrStatic.getChannel());
        // A five-second connect timeout with no retries keeps the startup wait short.
        params.setConnectTimeout(5*1000);
        params.setMaxRetryCount(0);

        Logger.d("访问网络开始");
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result,int isCache) {
                ResultBean<Config> data = ResultUtil.getData(result,Config.class);
                // Only a non-null parsed config replaces BaseApplication.config; otherwise the
                // defaults set in BaseApplication stay.
                if(data!=null&&data.getData()!=null){
                    BaseApplication.config = data.getData();
                }

                //如果是缓存数据
                if(isCache==1){
                    hasCache = true;

                    checkConfig();
                }
                // isCache 2 navigates only when no cached call came first. For example, cache (1)
                // followed by network (2) navigates once, on the cached config, while the network
                // config still replaces it for later readers.
                if(isCache==2&&hasCache==false){
                    checkConfig();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.d("访问网络结束");
                // On error the app still proceeds, using whatever config is current.
                checkConfig();
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Logger.d("访问网络取消");
            }
            @Override
            public void onFinished() {
                Logger.d("访问网络结束");
            }
        });

    }

    /*检查网络配置确定怎么进入app*/
    public void checkConfig() {
        // A TxShouPingAD value of 1 shows a splash ad first; any other value goes straight to the
        // home activity.
        if (BaseApplication.config.getTxShouPingAD()==1) {
            startAdActivity();
        } else {
            startNextActivity();
        }
    }

    public void startNextActivity() {
        Intent intent = TrIntent.formatIntent(new Intent(),TrIntent.HomeActivity);
        // Forwards this activity's extras to the next screen.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        // In the "five" case this screen was started over a running app, so finishing returns to
        // the activity underneath.
        if ("five".equals(from)){
            finish();
        }else {
            startActivity(intent);
            finish();
        }
    }

    public void startAdActivity() {
        Intent intent = new Intent();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        // Chooses the splash activity from the config's adType string. An unknown or null type
        // falls back to SplashActivityTengxun.
        if ("广点通".equals(BaseApplication.config.getAdType())) {
            intent.setClass(thisActivity, SplashActivityTengxun.class);
        } else if ("今日头条".equals(BaseApplication.config.getAdType())) {
            intent.setClass(thisActivity, SplashActivityTouTiao.class);
        }else if ("百青藤".equals(BaseApplication.config.getAdType())) {
            intent.setClass(thisActivity, SplashActivityBaidu.class);
        } else {
            //默认广点通
            intent.setClass(thisActivity, SplashActivityTengxun.class);
        }

        // Extras are forwarded, and this screen finishes so that Back does not return to it.
        startActivity(intent);
        finish();
    }
}
