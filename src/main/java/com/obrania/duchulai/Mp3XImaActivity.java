/*
 * Shows a paged list of albums for a category name passed in the intent, and opens the detail
 * screen for a tapped album. Pages come from the /getXiquMp3Item endpoint with name and page query
 * parameters. The page counter, the noMore flag and the collection list are shared by the refresh
 * and load-more listener, getWebData and adapterList. A refresh resets to page 1 and replaces the
 * list, while a load-more moves to the next page and appends. A page with fewer than 20 items
 * marks the end, and a failed request steps the page counter back.
 */
package com.obrania.duchulai;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.obrania.duchulai.bean.Model;
import com.obrania.duchulai.util.Static;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.MyClickListener;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class Mp3XImaActivity extends MActivity {
    public boolean status;
    public WrapRecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private RefreshLayout refreshLayout;
    private BaseRecyclerAdapter<Model> mAdapter;
    List<Model> collection = new ArrayList<>();
    private boolean loadState = true;
    private int page = 1;
    private boolean noMore = false;
    long lastCreateTime = 1642990058354L;
    private String xima_name;
    public TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3_xima);
        Minit(this, true);
        //获取传递进来的喜马拉雅名字
        xima_name = getIntent().getExtras().getString("name");
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(xima_name);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView = findViewById(R.id.musiclist_recyclerview);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        refreshLayout = findViewById(R.id.musiclist_refreshlayout);
        recyclerView.setLayoutManager(linearLayoutManager);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                // A zero delay runs the check on a later pass of the main thread's message loop
                // instead of inside the listener callback.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With noMore set, the page stays and no next page is requested.
                        if (noMore) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        // The counter is advanced before the request. onError undoes it if the
                        // request fails, so the same page is asked for again next time.
                        page++;
                        getWebData();
                    }
                }, 0);

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh starts over from page 1 and clears noMore. Clearing the layout's
                // no-more state lets load-more work again after the end was reached.
                page = 1;
                noMore = false;
                lastCreateTime = System.currentTimeMillis();
                getWebData();
                refreshLayout.setNoMoreData(false);
            }
        });
        // The adapter is built over the same collection list that adapterList fills, so click
        // positions index into it directly.
        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<Model>(collection) {
            @Override
            protected int getMyItemViewType(Model model) {
                return R.layout.listitem_mp3_xima;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, Model model, int position, int headStartPos) {
                holder.setNormalImg(R.id.title_img, model.getCoverMiddle(), thisActivity);
                holder.text(R.id.item_title, model.getName());
                holder.text(R.id.intro, model.getIntro());
                holder.text(R.id.tracks, model.getTracks() + "集");
            }
        }.setListener(new MyClickListener() {
            @Override
            public void onItemClick(Object tag, int pos, int id) {
                Intent intent = new Intent();
                intent.setClass(context, Mp3XImaDetailActivity.class);
                Bundle bundle = new Bundle();
                // pos indexes collection, which adapterList keeps in step with the adapter's rows
                // on both refresh and load-more.
                bundle.putString("title", collection.get(pos).getName());
                bundle.putString("albumId", collection.get(pos).getAlbumId());
                bundle.putString("cateGoryName", xima_name);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }));
        // First load, with page still at its initial value of 1.
        getWebData();
    }

    @Override
    public void dobusiness(Context mContext, int position) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void getWebData() {
        RequestParams params = Static.getParams("/getXiquMp3Item");
        params.addQueryStringParameter("name", xima_name);
        params.addQueryStringParameter("page", page + "");
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int code) {
                // When code is 1, only a first page is applied. For example, page 3 with code 1
                // appends nothing, though onFinished still stops the spinner. Any other code is
                // applied whatever the page.
                if (code == 1) {
                    if (page == 1) {
                        adapterList(result);
                    }
                } else {
                    adapterList(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Example: a load-more moved page from 1 to 2 and failed, so page returns to 1 and
                // the next load-more requests 2 again. Page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after both success and error, so the refresh and load-more indicators
                // always stop.
                loadState = true;
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }
        });
    }

    public void adapterList(String res) {
        Collection<Model> listResult = ResultUtil.getDataList(res, Model.class).getDataList();
        // 20 is the page size the end test assumes. A page of 20 leaves load-more on, while 7
        // items, or an empty page, set noMore and show the no-more footer.
        if (listResult.size() < 20) {
            noMore = true;
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setEnableLoadMore(true);
        }
        // Page 1 replaces the whole list, so a refresh drops everything loaded before. Later pages
        // append to both the backing list and the adapter.
        if (page == 1) {
            collection.clear();
            collection.addAll(listResult);
            mAdapter.refresh(collection);
            if (listResult.size() == 0) {
            }

        } else {
            collection.addAll(listResult);
            mAdapter.loadMore(listResult);
        }

    }
}
