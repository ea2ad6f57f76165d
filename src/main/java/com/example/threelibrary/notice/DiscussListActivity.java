/*
 * Shows a paged list of notices fetched from the noticeList endpoint with msgType 3, inside a
 * pull-to-refresh layout that also loads more on scroll. onCreate sets up the adapter and the
 * refresh listeners, then loads the first page. onRefresh and onLoadMore set the shared page,
 * noMore and lastCreateTime fields and call getSecontCategoryList, whose callback hands the
 * response to adapterList. adapterList either replaces or appends to collection, the list behind
 * the adapter, depending on the page field. Tapping an item marks it read locally and on the
 * server, then opens the detail screen after a short delay.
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
import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.detail.SuperDetailActivity;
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

/**
 * paramBundle, mId, thisActivity and musicService are not declared here and come from DActivity or
 * its supertypes.
 */
public class DiscussListActivity extends DActivity {

    private LinearLayoutManager linearLayoutManager;

    public RecyclerView recyclerView;

    /**
     * Backing list given to the adapter when it is built; adapterList clears it or appends to it,
     * and onLoadMore reads its last item to build the next cursor.
     */
    List<NoticeBean> collection = new ArrayList<>();

    public MusicPresent musicPresent;

    private BaseRecyclerAdapter<NoticeBean> mAdapter;

    public TextView title;

    private boolean loadState = true;

    SmartRefreshLayout refreshLayout;


    /**
     * Time cursor sent as the lastCreateTime query parameter. onRefresh resets it to now, and
     * onLoadMore sets it to the createTime of the last loaded item, so a list ending in an item
     * with createTime 1700 next asks for lastCreateTime=1700.
     */
    long lastCreateTime = System.currentTimeMillis();

    /**
     * Becomes true once any response holds no items; refresh sets it back to false.
     */
    private boolean noMore = false;

    private String albumId = "wuqu";

    private String xima_name;

    /**
     * Page counter: 1 makes adapterList replace the list and any higher value makes it append.
     * onRefresh sets it to 1, and onLoadMore increments it before each request.
     */
    private int page = 1;

    public boolean status;

    long lastId = 999999999;

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_notice_like_list);
        Minit(this, true);
        // paramBundle may be null, in which case the toolbar keeps its layout title and mId keeps
        // its current value.
        if (paramBundle != null) {
            xima_name = paramBundle.getString("title");
            mId = paramBundle.getString("mId");
        }
        //设置Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (xima_name != null) {
            toolbar.setTitle(xima_name);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WrapRecyclerView albumRecyclerView = (WrapRecyclerView) findViewById(R.id.musiclist_recyclerview);
        albumRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A staggered grid with one span lays the items out as a single vertical column.
        albumRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new BaseRecyclerAdapter<NoticeBean>(collection) {

            @Override
            protected void onBindViewHolder(final SmartViewHolder holder, final NoticeBean model, final int position, final int viewType) {
                // Each notice must carry user info, since its avatar is read with no null check.
                holder.setNormalImg(R.id.title_img, model.getUserInfo().getAvatar(), thisActivity);
                holder.text(R.id.item_title, model.getMsg());
                holder.text(R.id.intro, model.getTitle());
                // A readed value of 1 hides the guanzhu badge and any other value shows it; views
                // are recycled, so both branches must set visibility.
                if (model.getReaded() == 1) {
                    ((SuperTextView) holder.viewGroup(R.id.guanzhu)).setVisibility(View.GONE);
                } else {
                    ((SuperTextView) holder.viewGroup(R.id.guanzhu)).setVisibility(View.VISIBLE);
                }
                holder.viewGroup(R.id.parent)

                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Marks the item read in memory and redraws so the badge
                                // disappears at once, then reports the read to the server by
                                // relation id. After 200 ms it opens SuperDetailActivity with the
                                // item's funMId and fun set to 2.
                                model.setReaded(1);
                                mAdapter.refresh();
                                TrStatic.readNotice(model.getRelationMId());
                                x.task().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        Intent intent = new Intent();
                                        intent.setClass(thisActivity, SuperDetailActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("mId", model.getFunMId());
                                        bundle.putInt("fun", 2);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                }, 200);
                            }
                        });

            }

            @Override
            protected int getMyItemViewType(NoticeBean model) {
                return R.layout.message_item;
            }
        };
        albumRecyclerView.setAdapter(mAdapter);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.musiclist_refreshlayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh starts over: page 1 makes the response replace the list, noMore is
                // cleared and the cursor goes back to the current time.
                page = 1;
                noMore = false;
                lastId = 999999999;
                lastCreateTime = System.currentTimeMillis();
                getSecontCategoryList(page);
                // Clears any no-more footer state set by finishLoadMoreWithNoMoreData, so
                // scrolling can load again.
                refreshlayout.setNoMoreData(false);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // A zero delay runs the work on a later pass of the layout's message loop instead
                // of inside the listener callback.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This switches the footer to its no-more state; page stays and no request
                        // is sent.
                        if (noMore == true) {
                            refreshlayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        page++;
                        if (collection != null && collection.size() > 0) {
                            // The cursor comes from the last item in collection; with an empty
                            // list the current time is used, as on refresh.
                            lastCreateTime = collection.get(collection.size() - 1).getCreateTime();
                        } else {
                            lastCreateTime = System.currentTimeMillis();
                        }
                        getSecontCategoryList(page);
                        // Ends the load-more animation right after sending; onFinished ends it
                        // again when the response arrives.
                        refreshlayout.finishLoadMore();

                    }
                }, 0);
            }
        });
        // The first load uses page 1 and the cursor set when the activity was constructed.
        getSecontCategoryList(1);
    }

    @Override
    public void dobusiness(Context mContext, int currentVersion) {
        musicPresent.changeItem(currentVersion);
    }

    @Override
    protected void onResume() {
        // Any exception from reading the playing index is swallowed, so resuming always reaches
        // super.onResume.
        try {
            if (musicService != null) {
                musicPresent.changeItem(musicService.getIndex());
            }
        } catch (Exception e) {
        }
        super.onResume();
    }


    /**
     * Sends one noticeList request with the current lastCreateTime cursor and msgType 3. The page
     * argument is read only inside the callback; adapterList picks replace or append from the page
     * field.
     */
    public void getSecontCategoryList(final int page) {
        RequestParams params = TrStatic.getParams(TrStatic.API + "/noticeList");
        params.addQueryStringParameter("lastCreateTime", lastCreateTime + "");
        params.addQueryStringParameter("msgType", "3");
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int failmode) {
                // A failmode of 1 drops the response, so only other modes reach adapterList.
                if (failmode == 1) {
                    return;
                }
                if (failmode == 1) {
                    if (page == 1) {
                        adapterList(result, failmode);
                    }
                } else {
                    adapterList(result, failmode);
                }
            }

            // Errors and cancellations are dropped silently, and the list and noMore keep their
            // values.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Stops both indicators whichever gesture started the request, since this callback
                // cannot tell a refresh from a load more.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }
        });


    }

    /**
     * Parses the response into NoticeBean items with ResultUtil and merges them into collection.
     */
    public void adapterList(final String result, final Integer failcode) {
        ResultUtil info = ResultUtil.getDataList(result, NoticeBean.class);
        List<NoticeBean> demo = info.getDataList();
        if (demo.size() == 0) {
            noMore = true;
        }
        // Page 1 replaces the whole list: after a refresh, a reply of 20 items leaves exactly
        // those 20. Later pages append, so a second reply of 20 makes 40.
        if (page == 1) {
            collection.clear();
            collection.addAll(demo);
            mAdapter.refresh(collection);
            // The empty-list toast appears only on the first page and only when failcode is 2.
            if (demo.size() == 0 && failcode == 2) {
                TrStatic.Dtoast("暂无任何评论消息哦");
            }
        } else {
            // Appending to collection as well as to the adapter keeps the last item, and so the
            // next lastCreateTime cursor, in step with what is shown.
            collection.addAll(demo);
            mAdapter.loadMore(demo);
        }
    }

    @Override
    protected void onDestroy() {
        // Logs before passing teardown on to DActivity.
        Logger.d("子类销毁");
        super.onDestroy();
    }
}
