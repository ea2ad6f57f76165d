/*
 * Reads every DownFile row from the download database once, when the view is lazily created. It
 * keeps the rows whose path is, or for audio is not, under PATH_DOWN_VIDEO and lists them by file
 * name. A tap opens a video by file URL in BigVideoActivity. For audio, it turns the whole list
 * into tracks, stores them with the tapped position and starts the host's music service at that
 * position.
 */
package com.example.threelibrary.downList;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.DLazyFragment;
import com.example.threelibrary.R;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.database.down.DownFile;
import com.example.threelibrary.model.XimaMp3;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.video.BigVideoActivity;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded files of one tab (argument CategoryId: 1 = videos, saved under PATH_DOWN_VIDEO;
 * any other = audio): a video plays full screen, a track plays in the music service with the
 * other tracks of the list after it.
 */
public class DownVideoFragment extends DLazyFragment {
    private final List<DownFile> collection = new ArrayList<>();

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_tabmain_item);
        // Missing arguments count as audio; only CategoryId 1 means video.
        final boolean video = getArguments() != null && getArguments().getInt("CategoryId") == 1;
        try {
            List<DownFile> all = BaseApplication.dbDown.selector(DownFile.class).findAll();
            if (all != null) {
                for (DownFile f : all) {
                    // Rows without a path are dropped. Comparing with video keeps paths under the
                    // video folder for the video tab and all others for audio; e.g. on the audio
                    // tab, a path outside PATH_DOWN_VIDEO gives false == false and is kept.
                    if (f.getPath() != null && f.getPath().startsWith(TrStatic.PATH_DOWN_VIDEO) == video) {
                        collection.add(f);
                    }
                }
            }
        } catch (Exception e) {
            // A database failure is only logged; the list stays empty or partial, and no_data
            // shows if nothing was added.
            Logger.d(e);
        }
        findViewById(R.id.no_data).setVisibility(collection.isEmpty() ? View.VISIBLE : View.GONE);
        WrapRecyclerView recyclerView = (WrapRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new BaseRecyclerAdapter<DownFile>(collection, R.layout.item_simple_text) {
            @Override
            protected int getMyItemViewType(DownFile model) {
                return 0;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, DownFile model, int position, int viewType) {
                // Shows only the last path segment, e.g. /downloads/song.mp3 shows song.mp3.
                holder.text(R.id.title_text, new File(model.getPath()).getName());
            }
        }.setListener((item, position, viewType) -> open(video, position)));
    }

    private void open(boolean video, int position) {
        String path = collection.get(position).getPath();
        if (video) {
            Intent intent = new Intent(getContext(), BigVideoActivity.class);
            intent.putExtra("videoUrl", "file://" + path);
            startActivity(intent);
            return;
        }
        List<XimaMp3> tracks = new ArrayList<>();
        for (DownFile f : collection) {
            XimaMp3 track = new XimaMp3();
            // Builds every track, not just the tapped one, in collection order, so the stored
            // position points at the same file in the track list.
            track.setPlayUrl64("file://" + f.getPath());
            track.setTitle(new File(f.getPath()).getName());
            track.setmId(f.getmId());
            tracks.add(track);
        }
        TrStatic.putMusicList(tracks);
        TrStatic.putMusicPosition(position);
        ((DActivity) getActivity()).startService("down", 1, "", "", TrStatic.BASE_MP3URL, position);
    }
}
