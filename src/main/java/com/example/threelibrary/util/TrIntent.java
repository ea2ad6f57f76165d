package com.example.threelibrary.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.example.threelibrary.model.RemenBean;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.SuperBean;
import com.example.threelibrary.model.UmengMsg;

import java.util.Map;

/**
 * Navigation shared by the library's screens. App screens are named by class name, as the
 * library does not depend on the app.
 */
public class TrIntent {
    public static final String HomeActivity = "com.obrania.duchulai.HomeActivity";
    public static final String ForFrameActivity = "com.obrania.duchulai.ForFrameActivity";
    public static final String DWebViewActivity = "com.obrania.duchulai.DWebViewActivity";
    public static final String BigVideoActivity = "com.example.threelibrary.video.BigVideoActivity";
    public static final String Mp3Activity = "com.example.threelibrary.Music.Mp3Activity";

    public static Intent formatIntent(Intent intent, String className) {
        return intent.setClassName(TrStatic.sApp, className);
    }

    private static void start(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TrStatic.sApp.startActivity(intent);
    }

    public static void toMp3Activity() {
        start(formatIntent(new Intent(), Mp3Activity));
    }

    /** A video's detail page: url is the page shared, pagram1 its title, pagram2 its id (a collected one's mId). */
    public static void toVideo(RemenBean model) {
        Bundle bundle = new Bundle();
        String id = model.getId() != 0 ? model.getId() + "" : model.getmId();
        bundle.putString("url", TrStatic.API + "/xiqu/detail/" + id);
        bundle.putString("pagram1", model.getTitle() != null ? model.getTitle() : model.getName());
        bundle.putString("pagram2", id);
        start(formatIntent(new Intent(), DWebViewActivity).putExtras(bundle));
    }

    /** A short video plays full screen. */
    public static void toHaokanVideo(RemenBean model) {
        Bundle bundle = new Bundle();
        bundle.putString("videoUrl", model.getVideoUrl());
        bundle.putString("title", model.getTitle());
        start(formatIntent(new Intent(), BigVideoActivity).putExtras(bundle));
    }

    public static void toHaokanVideoBeta(RemenBean model) {
        toHaokanVideo(model);
    }

    public static void toFrameActivity(int frameKey, Bundle bundle) {
        Bundle extras = bundle == null ? new Bundle() : new Bundle(bundle);
        extras.putInt("Frame_Key", frameKey);
        start(formatIntent(new Intent(), ForFrameActivity).putExtras(extras));
    }

    /** The Kanxi square of a category (ForFrameActivity frame 200502). */
    public static void goKanxiInfo(SuperBean model) {
        Bundle bundle = new Bundle();
        bundle.putString("mId", model.getmId());
        bundle.putString("title", model.getName());
        toFrameActivity(200502, bundle);
    }

    /**
     * The screen a UmengMsg envelope names ({"data":{"activity":FQCN,"bundle":{...}}}) with its
     * bundle, "_int" keys as ints, on top of the extras given.
     */
    public static Intent fromUmengMsg(Context context, String json, Bundle extras) throws ClassNotFoundException {
        ResultBean<UmengMsg> resultBean = ResultUtil.getData(json, UmengMsg.class);
        Intent intent = new Intent(context, Class.forName(resultBean.getData().getActivity()));
        Bundle bundle = extras == null ? new Bundle() : new Bundle(extras);
        for (Map.Entry<String, String> entry : resultBean.getData().getBundle().entrySet()) {
            if (entry.getKey().contains("_int")) {
                bundle.putInt(entry.getKey().replace("_int", ""), Integer.parseInt(entry.getValue()));
            } else {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        return intent.putExtras(bundle);
    }

    public static void toProvinceActivity(Bundle bundle) {
        TrStatic.Log("no province screen in this app");
    }
}
