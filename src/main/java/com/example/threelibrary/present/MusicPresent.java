/*
 * Drives one music list screen. It binds a recycler adapter over collection, a refresh layout that
 * pages through the data, and row taps that hand the whole loaded list to the activity's music
 * service. getWebData loads a page either from the local history table or from listUrl.
 * adapterList then merges that page into collection, decides whether more pages exist, re-marks
 * the row the service is playing, and notifies the subclass through callback. initCommitView must
 * run before getWebData, because it creates mAdapter and refreshLayout.
 */
package com.example.threelibrary.present;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.MyClickListener;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.database.history.History;
import com.example.threelibrary.model.CommenCallBackBean;
import com.example.threelibrary.model.XimaMp3;
import com.example.threelibrary.service.BaseMusicService;
import com.example.threelibrary.util.NumberUtils;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TimeUtils;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * The track list of an album (albumId and page from listUrl, 20 a page), or the listening history
 * when albumId is null and the mode is "hostory", shown in activity_mp3_xima. A tapped row plays
 * the loaded list from that track through the activity's music service; changeItem keeps the
 * playing row marked.
 */
public abstract class MusicPresent {
    /**
     * May be null at construction; the first time adapterList finds it null, it fills it from the
     * activity, so later loads can match the playing track.
     */
    public BaseMusicService musicService;
    private final AppCompatActivity activity;
    private final String albumId;
    private final String mode;
    private final String listUrl;
    private RefreshLayout refreshLayout;
    private BaseRecyclerAdapter<XimaMp3> mAdapter;
    /**
     * The same list instance backs the adapter and is handed to TrStatic.putMusicList on a tap, so
     * it is cleared and refilled in place and never replaced.
     */
    private final List<XimaMp3> collection = new ArrayList<>();
    /**
     * A 1-based page number shared by both sources: refresh resets it to 1, and load-more raises
     * it before requesting.
     */
    private int page = 1;

    public MusicPresent(BaseMusicService musicService, AppCompatActivity activity, String albumId, int fun, String mode, String listUrl) {
        this.musicService = musicService;
        this.activity = activity;
        this.albumId = albumId;
        this.mode = mode;
        this.listUrl = listUrl;
    }

    protected abstract void callback(CommenCallBackBean commenCallBackBean);

    public void initCommitView() {
        WrapRecyclerView recyclerView = activity.findViewById(R.id.musiclist_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<XimaMp3>(collection) {
            @Override
            protected int getMyItemViewType(XimaMp3 model) {
                return R.layout.listitem_mp3_xima_detail;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, XimaMp3 model, int position, int viewType) {
                // A marked row swaps its number for the playing icon and turns its title to the
                // ximalaya color; the numbers shown are 1-based positions.
                holder.text(R.id.index, "" + (position + 1)).setVisibility(model.isSelected() ? View.GONE : View.VISIBLE);
                holder.image(R.id.playing, R.drawable.playing).setVisibility(model.isSelected() ? View.VISIBLE : View.GONE);
                holder.text(R.id.item_title, model.title).setTextColor(activity.getResources()
                        .getColor(model.isSelected() ? R.color.ximalaya : R.color.black));
                holder.text(R.id.little_time, TimeUtils.getSecontTime(model.getDuration()));
                holder.text(R.id.playtimes, NumberUtils.getWan(model.getPlaytimes()));
                try {
                    String date = TimeUtils.stampToDate(model.getCreatedAt());
                    // Keeps the first two dash-separated parts of the formatted stamp. A parse
                    // failure, or text with no dash (where index 1 is out of range), falls into
                    // the catch and shows --:--.
                    holder.text(R.id.date, date.split("-")[0] + "-" + date.split("-")[1]);
                } catch (Exception e) {
                    holder.text(R.id.date, "--:--");
                }
            }
        }.setListener(new MyClickListener() {
            @Override
            public void onItemClick(Object model, int position, int viewType) {
                // The playing row is not restarted.
                if (!collection.get(position).isSelected()) {
                    // The row is marked before the service starts, and startService gets the
                    // current page along with the tapped position.
                    changeItem(position);
                    TrStatic.putMusicList(collection);
                    ((DActivity) activity).startService(albumId, page, "ximaMp3", "", listUrl, position);
                }
            }
        }));
        refreshLayout = activity.findViewById(R.id.musiclist_refreshlayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                // Clearing the no-more flag lets load-more work again after an earlier short page
                // switched it off.
                refreshLayout.setNoMoreData(false);
                getWebData();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                getWebData();
            }
        });
        getWebData();
    }

    /**
     * Marks the row at index as the one playing and unmarks the others; an index outside the list
     * leaves the rows as they are.
     */
    public void changeItem(int index) {
        if (index < 0 || index >= collection.size()) return;
        for (int i = 0; i < collection.size(); i++) {
            // Only rows whose flag actually changes are redrawn: with row 1 playing, changeItem(3)
            // refreshes rows 1 and 3 and leaves the rest alone.
            if (collection.get(i).isSelected() != (i == index)) {
                collection.get(i).setSelected(i == index);
                mAdapter.refreshItem(collection, i);
            }
        }
    }

    public void getWebData() {
        // History is read only when there is no album id and mode is exactly "hostory"; any other
        // mode with a null album id still goes to the network.
        if (albumId == null && "hostory".equals(mode)) {
            List<XimaMp3> list = new ArrayList<>();
            try {
                // Reads rows of hType 4, newest updated_at first, 20 per page: page 3 skips
                // (3-1)*20 = 40 rows.
                List<History> rows = BaseApplication.dbHistory.selector(History.class).where("hType", "=", 4)
                        .orderBy("updated_at", true).limit(20).offset((page - 1) * 20).findAll();
                // A null result is treated like an empty one, so the loop never sees null.
                for (History h : rows == null ? new ArrayList<History>() : rows) {
                    XimaMp3 mp3 = new XimaMp3();
                    mp3.setmId(h.getmId());
                    mp3.setTitle(h.getTitle());
                    mp3.setCoverLarge(h.getCoverImg());
                    mp3.setCoverMiddle(h.getCoverImg());
                    mp3.setPlayUrl64(h.getUrl());
                    mp3.setFromWhere(h.getFromWhere());
                    mp3.setMp3Type(4);
                    // updated_at is multiplied by 1000 and stored as text, and the row binder
                    // formats that value as its date.
                    mp3.setCreatedAt(h.getUpdated_at() * 1000L + "");
                    list.add(mp3);
                }
            } catch (DbException e) {
                // A database error is only logged. The empty list still goes to adapterList, which
                // ends loading and, on page 1, clears the list.
                Logger.d(e);
            }
            adapterList(list);
            return;
        }
        RequestParams params = TrStatic.getParams(listUrl);
        params.addQueryStringParameter("albumId", albumId);
        params.addQueryStringParameter("page", page + "");
        // The page is captured because page can change before the reply arrives, and the check
        // below must use the page this request asked for.
        final int requested = page;
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                // The cached copy is shown only for the first page.
                if (type == 2 || requested == 1) {
                    adapterList(ResultUtil.getDataList(result, XimaMp3.class).getDataList());
                }
            }

            @Override
            public void onFinished() {
                // Stops both spinners here as well, including for results that the type check
                // above skips.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    private void adapterList(List<XimaMp3> list) {
        // A page shorter than 20 marks the end: 13 rows, or none, switch load-more off until the
        // next refresh turns it back on.
        if (list.size() < 20) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
        // Page 1 replaces the list and later pages append, so a refresh drops the rows from
        // earlier pages.
        if (page == 1) {
            collection.clear();
        }
        collection.addAll(list);
        mAdapter.refresh(collection);
        if (musicService == null) {
            musicService = ((DActivity) activity).musicService;
        }
        // The playing row is re-marked only when the service's index lies inside the loaded list
        // and the track at that index has the same id as the service's current track; otherwise no
        // row is marked by this load.
        if (musicService != null && musicService.getMp3Detail() != null && collection.size() > musicService.getIndex()
                && String.valueOf(musicService.getMp3Detail().getmId()).equals(collection.get(musicService.getIndex()).getmId())) {
            changeItem(musicService.getIndex());
        }
        // Called here too because the history branch has no request whose onFinished would stop
        // the spinners.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // The subclass is notified after every load from either source, with an empty
        // CommenCallBackBean.
        callback(new CommenCallBackBean());
    }
}
