/*
 * Shows a listening-history screen by building a MusicPresent around the inherited musicService
 * with the "hostory" type and base MP3 URL, then letting it set up its views. Afterwards the
 * presenter's current item is kept in step with playback, both when dobusiness delivers an index
 * and on every resume.
 */
package com.example.threelibrary.history;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.model.CommenCallBackBean;
import com.example.threelibrary.model.XimaMp3;
import com.example.threelibrary.present.MusicPresent;
import com.example.threelibrary.util.TrStatic;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class Mp3HistoryActivity extends DActivity {

    public TextView title;
    public RecyclerView recyclerView;
    private BaseRecyclerAdapter<XimaMp3> mAdapter;
    private RefreshLayout refreshLayout;
    private LinearLayoutManager linearLayoutManager;
    public boolean status;
    public MusicPresent musicPresent;
    List<XimaMp3> collection = new ArrayList<>();
    private String xima_name;
    private String cateGoryName;
    private String albumId;
    private boolean loadState = true;
    private int page = 1;
    private boolean noMore = false;
    long lastCreateTime = 1642990058354L;
    private String fun;
    private int nowPostionPlaying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3_xima);
        // Assigned before Minit runs, so anything Minit reads from titleBar sees this title.
        titleBar = "收听历史";

        Minit(this, true);
        // albumId has not been set at this point, and the callback ignores every result it
        // receives.
        musicPresent = new MusicPresent(musicService, thisActivity, albumId, 1201, "hostory", TrStatic.BASE_MP3URL) {
            @Override
            protected void callback(CommenCallBackBean commenCallBackBean) {

            }
        };
        musicPresent.initCommitView();


    }

    @Override
    public void dobusiness(Context mContext, int msg) {
        // The int message is passed straight to the presenter as the item index to mark.
        musicPresent.changeItem(msg);
    }

    @Override
    protected void onResume() {
        try {
            // Guarded because the service may not be available yet; any exception from the resync
            // is swallowed so that super.onResume still runs.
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
