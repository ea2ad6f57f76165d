/*
 * Loads album rows from getAlbumLists, filtered by the text in the search field. A search runs
 * once at start with whatever the field then holds, and again on each tap of the right menu or
 * each editor action. Each reply replaces the whole list, so there is no paging. Tapping a row
 * only posts event 10008 with its AlbumBean. Closing happens when this screen itself receives that
 * event in doEvent, so it also closes when another screen posts 10008.
 */
package com.example.threelibrary.search;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.AlbumBean;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;

import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Search of the photo albums by name, opened by the album picker's search field
 * (SearchAlbumActivity). A tapped album goes out as event 10008, as the picker's join list sends
 * it, which closes this screen and the picker and sets the album on AddPhotoActivity.
 */
public class SearchParentActivity extends DActivity {
    private EditText searchContent;
    /**
     * Final list shared with the adapter, which is built over it; searches change its contents in
     * place.
     */
    private final List<AlbumBean> albums = new ArrayList<>();
    private BaseRecyclerAdapter<AlbumBean> albumAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_parent);
        hasEvenBus = true;
        Minit(this, false);
        searchContent = findViewById(R.id.search_content);
        findViewById(R.id.right_menu).setOnClickListener(v -> search());
        // Returning true consumes every editor action, whatever the actionId, so any action key of
        // the keyboard runs a search.
        searchContent.setOnEditorActionListener((v, actionId, event) -> {
            search();
            return true;
        });
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(albumAdapter = new BaseRecyclerAdapter<AlbumBean>(albums) {
            @Override
            protected int getMyItemViewType(AlbumBean model) {
                return R.layout.item_category;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final AlbumBean model, int getMyItemViewType, int position) {
                holder.setNormalImg(R.id.title_img, model.getCoverImg(), thisActivity);
                holder.text(R.id.item_title, model.getName());
                holder.text(R.id.intro, model.getSummary());
                // The item layout's follow button is hidden, so a row here can only be picked.
                holder.viewGroup(R.id.guanzhu).setVisibility(View.GONE);
                holder.viewGroup(R.id.parent).setOnClickListener(v -> sendEvent(10008, model));
            }
        });
        // First search with the field's current text, normally empty at this point, sent as an
        // empty searchContent.
        search();
    }

    private void search() {
        RequestParams params = getDParams(TrStatic.API + "/getAlbumLists");
        params.addQueryStringParameter("searchContent", searchContent.getText().toString());
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String json, int type) {
                // Clear before addAll so each reply replaces the earlier results instead of adding
                // to them.
                albums.clear();
                albums.addAll(ResultUtil.getDataList(json, AlbumBean.class).getDataList());
                albumAdapter.refresh(albums);
            }
        });
    }

    @Override
    public void doEvent(EventUtil eventUtil) {
        if (eventUtil.getTypeCode() == 10008) {
            // finish() comes before super.doEvent, so the base class still handles the same event
            // afterwards.
            finish();
        }
        super.doEvent(eventUtil);
    }
}
