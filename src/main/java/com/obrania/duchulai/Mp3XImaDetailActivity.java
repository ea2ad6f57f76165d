/*
 * Album detail screen that reads title, albumId, fun and cateGoryName from paramBundle, titles the
 * toolbar, and hands the album to a MusicPresent that builds the list and playback view. It works
 * with the music service held by the base activity. List positions from dobusiness and the
 * service's current index on resume both go to musicPresent.changeItem, so the marked item follows
 * playback.
 */
package com.obrania.duchulai;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrania.duchulai.util.Static;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.model.CommenCallBackBean;
import com.example.threelibrary.model.XimaMp3;
import com.example.threelibrary.present.MusicPresent;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class Mp3XImaDetailActivity extends MActivity {
    public boolean status;
    public RecyclerView recyclerView;
    List<XimaMp3> collection = new ArrayList<>();
    private boolean loadState = true;
    private int page = 1;
    private boolean noMore = false;
    long lastCreateTime = 1642990058354L;
    public TextView title;
    private RefreshLayout refreshLayout;
    private LinearLayoutManager linearLayoutManager;
    private BaseRecyclerAdapter<XimaMp3> mAdapter;
    private String xima_name;
    private String albumId;
    private String fun;
    private String cateGoryName;
    public MusicPresent musicPresent;
    private int nowPostionPlaying;


    @Override
    public void dobusiness(Context mContext, int position) {
        // Forwards the position straight to the presenter. musicPresent is created in onCreate, so
        // this must not run before then.
        musicPresent.changeItem(position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mp3_xima);
        Minit(this, true);
        //获取传递进来的喜马拉雅名字
        if (paramBundle != null) {
            xima_name = paramBundle.getString("title");
            albumId = paramBundle.getString("albumId");
            fun = paramBundle.getString("fun");
            cateGoryName = paramBundle.getString("cateGoryName");


        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (xima_name != null) {
            toolbar.setTitle(xima_name);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Built after paramBundle is read so the presenter gets albumId. The empty callback means
        // completion results from the presenter cause nothing here.
        musicPresent = new MusicPresent(musicService, thisActivity, albumId, 1201, "", Static.BASE_MP3URL) {
            @Override
            protected void callback(CommenCallBackBean commenCallBackBean) {
            }
        };
        musicPresent.initCommitView();
    }

    @Override
    protected void onResume() {
        try {
            // The item is only synced once the base activity holds a music service, using that
            // service's current playing index.
            if (musicService != null) {
                musicPresent.changeItem(musicService.getIndex());
            }
        } catch (Exception e) {

        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Logger.d("子类销毁");
        super.onDestroy();
    }
}
