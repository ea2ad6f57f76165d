/*
 * Holds the app's constants on top of TrStatic and shares a download page to WeChat. The backend
 * addresses come from getProperties when the class first loads. Fields derived from them take
 * their values at that moment, in declaration order.
 */
package com.obrania.duchulai.util;

import com.example.threelibrary.util.TrStatic;
import com.jgl.baselibrary.model.ShareInfo;
import com.obrania.duchulai.MyApplication;

import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * The app's own constants on top of TrStatic. The backend's address is a setting
 * (assets/config.properties). The third-party keys are left empty: their SDKs are stand-ins here.
 */
public class Static extends TrStatic {
    public static final String PACKAGENAME = "com.obrania.duchulai";
    /**
     * Reads MyApplication.app during class loading, so the application object has to exist before
     * any code touches this class.
     */
    public static String API = getProperties(MyApplication.app, "API");
    public static String API_URL = getProperties(MyApplication.app, "API_URL");
    /**
     * Copies the value API has when the class loads, so assigning API later leaves WEB_URL as it
     * was. The same holds for SOCKET_HOST and BASE_MP3URL.
     */
    public static String WEB_URL = API;
    public static String SOCKET_HOST = API_URL;
    public static String APP = "14";
    /**
     * Built by concatenation at load time. If API were null, this would become the text
     * "null/getTracks".
     */
    public static String BASE_MP3URL = API + "/getTracks";

    public static String BuglyID = "";
    public static String UmengKey = "";
    public static String PushSecret = "";
    public static String TengxunAdAPPID = "";
    public static String TengxunSplashPosID = "";
    public static String TengxunVideoPosID = "";
    public static String TengxunVideoPosID_H = "";
    public static String TengxunVideoStart_Hokan = "";
    public static String TengxunVideoEnd_Hokan = "";
    public static String ToutiaoappId = "";
    public static String ToutiaoSplash = "";
    public static String ToutiaoBanner = "";
    public static String ToutiaoLittleBanner = "";
    public static String ToutiaoHaokanRecomment = "";
    public static String ToutiaoVideoEndAd = "";
    public static String BaiduAppSid = "";
    public static String BaiduKaiping = "";

    /** Shares a page to WeChat through the share SDK. */
    public static void weixinShare(ShareInfo shareInfo) {
        // Builds a share with the app's name as its title, the share info's detail type as its
        // text, and the backend's /downapp page as its link, then shows it on sApp.
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(getAppName());
        oks.setText(shareInfo.getDetailType());
        oks.setUrl(API_URL + "/downapp");
        oks.show(sApp);
    }
}
