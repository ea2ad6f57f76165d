/*
 * Reads the saved history rows for one tab once, when the lazy fragment first builds its view, and
 * shows each row's title in a list with one view type and an empty-state view. On the audio tab, a
 * tap turns every row into a track, in the same order. It stores that track list with the tapped
 * index and starts the player service, so the tapped position points at the same entry in both
 * lists.
 */
package com.example.threelibrary.history;

import android.os.Bundle;
import android.view.View;

import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.DLazyFragment;
import com.example.threelibrary.R;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.database.history.History;
import com.example.threelibrary.model.XimaMp3;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The history of one tab (argument remenType: 2 = tracks played, kept by the music service as
 * hType 4; 1 = videos, hType 1), newest first; a track plays again from where the list stands.
 */
public class SquareHistoryFragment extends DLazyFragment {
    /**
     * Filled once in onCreateViewLazy and shared by the adapter and play; play depends on its
     * order matching the adapter's positions.
     */
    private final List<History> collection = new ArrayList<>();

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_tabmain_item);
        // Missing arguments, or any remenType other than 2, give the video tab, where taps do
        // nothing.
        final boolean audio = getArguments() != null && getArguments().getInt("remenType") == 2;
        try {
            // The second orderBy argument asks for descending order, so the most recently updated
            // row is at position 0.
            List<History> rows = BaseApplication.dbHistory.selector(History.class)
                    .where("hType", "=", audio ? 4 : 1).orderBy("updated_at", true).findAll();
            // A null result leaves the list empty rather than failing.
            if (rows != null) {
                collection.addAll(rows);
            }
        } catch (Exception e) {
            // A failed query is only logged; the list stays empty and the no-data view shows.
            Logger.d(e);
        }
        // Set once here, because nothing adds to or removes from the list after this point.
        findViewById(R.id.no_data).setVisibility(collection.isEmpty() ? View.VISIBLE : View.GONE);
        WrapRecyclerView recyclerView = (WrapRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new BaseRecyclerAdapter<History>(collection, R.layout.item_simple_text) {
            @Override
            protected int getMyItemViewType(History model) {
                return 0;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, History model, int position, int viewType) {
                holder.text(R.id.title_text, model.getTitle());
            }
        }.setListener((item, position, viewType) -> {
            // Only audio rows replay; video rows ignore the tap.
            if (audio) {
                play(position);
            }
        }));
    }

    /**
     * Rebuilds the whole history as tracks, not just the tapped one. For example, with three rows
     * and a tap on position 1, three tracks are stored and playback starts at the second.
     */
    private void play(int position) {
        List<XimaMp3> tracks = new ArrayList<>();
        for (History h : collection) {
            XimaMp3 track = new XimaMp3();
            track.setPlayUrl64(h.getUrl());
            track.setTitle(h.getTitle());
            track.setCoverLarge(h.getCoverImg());
            track.setmId(h.getmId());
            tracks.add(track);
        }
        // The list and position are stored before the service starts, so the service can find them
        // when it runs.
        TrStatic.putMusicList(tracks);
        TrStatic.putMusicPosition(position);
        ((DActivity) getActivity()).startService("history", 1, "", "", TrStatic.BASE_MP3URL, position);
    }
}
