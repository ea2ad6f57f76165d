/*
 * Shows one video: the video URL comes from the launching bundle, a fixed stream is used when it
 * is missing, and the URL is passed through TrStatic.formatImg. The URL and the root view then go
 * to a VideoPresent, which is released when the activity is destroyed.
 */
package com.example.threelibrary.video;

import android.os.Bundle;
import android.view.View;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.HttpServer;
import com.example.threelibrary.R;
import com.example.threelibrary.present.VideoPresent;
import com.example.threelibrary.util.TrStatic;

public class BigVideoActivity extends DActivity {

    HttpServer httpServer = null;
    public VideoPresent videoPresent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_big_video);
        barInit=false;
        Minit(this);

        String videoUrl=paramBundle.getString("videoUrl");

        // A missing videoUrl extra falls back to a fixed HLS playlist, so formatImg and init are
        // never handed a null URL from the bundle.
        if(videoUrl==null)videoUrl= "https://iqiyi.cdn9-okzy.com/20200226/6696_18774bfa/1000k/hls/index.m3u8";
        videoUrl= TrStatic.formatImg(videoUrl);

        View view = findViewById(R.id.parent);
        // 初始化布局
        videoPresent = new VideoPresent(thisActivity);
        // 初始化视频
        videoPresent.init(view,videoUrl);
    }

    @Override
    protected void onDestroy() {
        // Nulling the field after Destroy keeps the presenter from being released twice; it is
        // released before the superclass teardown runs.
        if (videoPresent != null) {
            videoPresent.Destroy();
            videoPresent = null;
        }
        super.onDestroy();
    }

}
