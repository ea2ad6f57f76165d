/*
 * Shows a paged list of system notices (msgType 1) from the server's noticeList endpoint, with
 * pull-to-refresh and load-more. onCreate reads the title from the launch bundle, then
 * gridLayoutView wires the adapter and refresh listeners and requests the first page. Paging is
 * keyed by lastCreateTime: a refresh resets it to the current time, a load-more takes the
 * createTime of the last loaded notice, and getSecontCategoryList sends it with each request.
 * adapterList replaces or appends to the shared collection depending on the page field, and
 * tapping a row marks it read before opening its webUrl in JustWebViewActivity.
 */
package com.example.threelibrary.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.allen.library.SuperTextView;
import com.example.JustWebViewActivity;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.NoticeBean;
import com.example.threelibrary.present.MusicPresent;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SystemListActivity extends DActivity {


    //适配器
    private BaseRecyclerAdapter<NoticeBean> mAdapter;

    private LinearLayoutManager linearLayoutManager;

    public MusicPresent musicPresent;
    public RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    public boolean status;
    public TextView title;

    private String xima_name;

    /**
     * Backing list handed to the adapter; adapterList clears it on page 1 and appends on later
     * pages, and load-more reads its last element as the paging cursor.
     */
    List<NoticeBean> collection = new ArrayList<>();
    private boolean loadState = true;
    /**
     * Set by adapterList when a response holds no notices; the next load-more then shows the
     * no-more-data footer instead of requesting, and a refresh clears it.
     */
    private boolean noMore = false;
    private String albumId = "wuqu";
    /**
     * 1-based page counter; adapterList tests this field, not the request argument, to choose
     * between replacing and appending.
     */
    private int page = 1;
    long lastId = 999999999L;


    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_notice_like_list);
        Minit(this, true);
        // Both extras are optional; without a bundle the toolbar title is never set here.
        if (paramBundle != null) {
            xima_name = paramBundle.getString("title");
            mId = paramBundle.getString("mId");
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
        gridLayoutView();
    }

    //列表布局
    private void gridLayoutView() {
        WrapRecyclerView recyclerView = findViewById(R.id.musiclist_recyclerview);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A one-column vertical staggered grid, so rows are laid out as a plain list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));//StaggeredGridLayoutManager瀑布流

        mAdapter = new BaseRecyclerAdapter<NoticeBean>(collection) {
            @Override
            protected int getMyItemViewType(NoticeBean album) {
                return R.layout.message_item;
            }

            @Override
            protected void onBindViewHolder(final SmartViewHolder holder, final NoticeBean model, int position, int viewType) {
                holder.setNormalImg(R.id.title_img, model.getUserInfo().getAvatar(), thisActivity);
                holder.text(R.id.item_title, model.getMsg());
                holder.text(R.id.intro, model.getTitle());

                // readed == 1 hides the guanzhu badge and any other value shows it; both branches
                // set visibility because holders are recycled and would otherwise keep the
                // previous row's state.
                if (model.getReaded() == 1) {
                    SuperTextView view = holder.viewGroup(R.id.guanzhu);
                    view.setVisibility(View.GONE);
                } else {
                    SuperTextView view = holder.viewGroup(R.id.guanzhu);
                    view.setVisibility(View.VISIBLE);
                }


                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Marks the notice read locally and refreshes so the badge disappears at
                        // once, then reports the read to the server via relationMId; the web page
                        // opens 200 ms later on xUtils' task runner with the notice's webUrl.
                        model.setReaded(1);//已读标记
                        mAdapter.refresh();
                        TrStatic.readNotice(model.getRelationMId());//请求已读接口

                        x.task().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                intent.putExtra("webUrl", model.getWebUrl());
                                intent.setClass(thisActivity, JustWebViewActivity.class);
                                startActivity(intent);
                            }
                        }, 200);
                    }
                });

            }

        };


        recyclerView.setAdapter(mAdapter);


        refreshLayout = findViewById(R.id.musiclist_refreshlayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                // A refresh restarts paging from now: page 1, a cursor of the current time, noMore
                // cleared and the footer's no-more state reset so load-more works again.
                page = 1;
                lastId = 999999999;

                lastCreateTime = System.currentTimeMillis();
                noMore = false;
                getSecontCategoryList(page);

                refreshLayout.setNoMoreData(false);
            }

            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                // Posted with zero delay, so the body runs on a later pass of the layout's message
                // queue rather than inside the listener call.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (noMore) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        page++;
                        // The cursor is the createTime of the last loaded notice; with 20 notices
                        // loaded, collection.get(19).getCreateTime() is sent as lastCreateTime.
                        // With nothing loaded it falls back to the current time.
                        if (collection != null && collection.size() > 0) {
                            lastCreateTime = collection.get(collection.size() - 1).getCreateTime();
                        } else {
                            lastCreateTime = System.currentTimeMillis();
                        }
                        getSecontCategoryList(page);
                        // Ends the footer animation right away; onFinished calls it again when the
                        // request completes.
                        refreshLayout.finishLoadMore();
                    }
                }, 0);
            }
        });
        getSecontCategoryList(1);


    }


    /**
     * Paging cursor sent as lastCreateTime on every request; starts at the activity's creation
     * time.
     */
    long lastCreateTime = System.currentTimeMillis();

    /***
     * 获取系统通知列表
     */
    public void getSecontCategoryList(final int page) {
        // Every request carries the current lastCreateTime cursor, and msgType 1 is sent to select
        // system notices.
        RequestParams params = TrStatic.getParams(TrStatic.API + "/noticeList");
        if (page == 1) {
            params.addQueryStringParameter("lastCreateTime", "" + lastCreateTime);
        } else {
            params.addQueryStringParameter("lastCreateTime", "" + lastCreateTime);
        }
        params.addQueryStringParameter("msgType", "1");
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String data, int pageType) {
                // Responses with pageType 1 return here, so only other page types reach
                // adapterList.
                if (pageType == 1) {
                    return;
                }
                if (pageType == 1) {//内存刷新数据
                    if (page == 1) {
                        adapterList(data, pageType);
                    }
                } else {
                    adapterList(data, pageType);
                }
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, ending whichever of the refresh or
                // load-more animations is active; on error the list stays unchanged.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }
        });
    }

    public void adapterList(String data, Integer pageType) {
        //判断数据

        List<NoticeBean> dataBeansList = ResultUtil.getDataList(data, NoticeBean.class).getDataList();
        // An empty page marks the end of the list for later load-more calls.
        if (dataBeansList.size() == 0) {
            noMore = true;
        }

        if (page == 1) {
            collection.clear();
            collection.addAll(dataBeansList);
            mAdapter.refresh(collection);
            // The empty-list toast appears only for pageType 2 on the first page.
            if (dataBeansList.size() == 0 && pageType == 2) {
                TrStatic.Dtoast("暂无任何系统消息哦");
            }
        } else {
            // Later pages append to both the collection and the adapter.
            collection.addAll(dataBeansList);
            mAdapter.loadMore(dataBeansList);

        }
    }

    @Override
    public void dobusiness(Context mContext, int code) {
        // Forwards the business code to musicPresent.changeItem.
        musicPresent.changeItem(code);
    }


    @Override
    protected void onResume() {
        // Syncs the highlighted item with the music service's current index; any exception is
        // swallowed so super.onResume() still runs.
        try {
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
