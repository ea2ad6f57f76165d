/*
 * Shows an album-picking screen with three lists: albums in categoryCollection, albums in
 * joinCollection, and a history of viewed square items. onCreate reads the title and album type
 * from the start bundle, wires all three lists, then loads through getData, which fetches only
 * into categoryCollection. Load-more raises page and fetches both album lists, and the getCategroy
 * callback also ends the load-more footer. Tapping a category album sends event 10011 with the
 * album and closes the screen, tapping a join album sends event 10008, and tapping a history item
 * opens its detail page. The search bar acts as a button that opens the separate search screen.
 */
package com.example.threelibrary.photo.addPhoto;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.example.threelibrary.model.AlbumBean;
import com.example.threelibrary.model.RemenBean;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.SquareBean;
import com.example.threelibrary.present.MusicPresent;
import com.example.threelibrary.search.SearchParentActivity;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.view.title.CommonTitleBar;
import com.example.threelibrary.view.title.TitlePrimary;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SearchAlbumActivity extends DActivity {

    public TextView title;
    private TitlePrimary hotList;
    List<RemenBean> collection = new ArrayList<>();
    private boolean loadState = true;
    private String xima_name;
    private BaseRecyclerAdapter<RemenBean> mAdapter;
    public RecyclerView recyclerView;
    public boolean status;
    private LinearLayoutManager linearLayoutManager;
    public MusicPresent musicPresent;
    private String name;
    private int CategoryId;
    SmartRefreshLayout refreshLayout;
    private String albumId = "wuqu";
    /**
     * Page counter for load-more: it starts at 1, is reset to 1 by refresh and is raised before
     * each load-more fetch.
     */
    private int page = 1;
    long lastId = 999999999L;

    private WrapRecyclerView categoryRecyclerView;
    /**
     * Filled by getJoin's callback and shown in categoryRecyclerView.
     */
    List<AlbumBean> categoryCollection = new ArrayList<>();
    private BaseRecyclerAdapter<AlbumBean> categoryAdapter;
    private WrapRecyclerView joinRecyclerView;
    private BaseRecyclerAdapter<AlbumBean> joinAapter;
    /**
     * Filled by getCategroy's callback and shown in joinRecyclerView.
     */
    List<AlbumBean> joinCollection = new ArrayList<>();


    private WrapRecyclerView historyRecyclerView;
    private BaseRecyclerAdapter<SquareBean> historySquareAapter;
    /**
     * Replaced as a whole, not cleared, by getHistorySquareList.
     */
    List<SquareBean> historySquareCollection = new ArrayList<>();
    private TitlePrimary haveInTitle;

    /**
     * Code 10008 closes this screen before the base class sees the event; it is also the code the
     * join list sends when an item is tapped.
     */
    @Override
    public void doEvent(EventUtil eventUtil) {
        //关闭当前界面
        if (eventUtil.getTypeCode() == 10008) {
            finish();
        }


        super.doEvent(eventUtil);
    }

    /**
     * Set once a load-more result comes back empty in adapterList, and cleared only by refresh.
     */
    private boolean noMore = false;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Called before setContentView, since Android rejects window feature requests after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search_album);

        hasEvenBus = true;
        Minit(this, false);


        if (paramBundle != null) {
            this.xima_name = paramBundle.getString("title");
            this.fun = paramBundle.getInt("fun");

            // A type of 0 means the caller gave none; the screen still loads and only shows a
            // toast.
            if (this.fun == 0) {
                TrStatic.toasty("接口错误，没有返回相册类型");
            }
        }
        // The three adapters are created before any fetch starts, because the fetch callbacks
        // refresh them.
        initCategoryRecyclerView();
        initJoinRecyclerView();
        inithistorySquareRecyclerView();


        refreshLayout = findViewById(R.id.refreshLayout);
        TrStatic.noRefresh(refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Marking no more data returns early, so page stays and no list request is sent.
                if (noMore) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                    return;
                }
                // Page is raised first, then both album lists are fetched again; each callback
                // replaces its list instead of appending to it.
                page += 1;
                getCategroy();
                getJoin();

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh resets paging and the end flag, then reloads only through getData.
                page = 1;
                noMore = false;
                getData();
            }
        });

        getData();
        initSearch();




    }


    public void initSearch() {
        commonTitleBar = findViewById(R.id.commonTitleBar);

        // The hint field cannot take focus or show a cursor, so it takes no typing; a tap on it
        // opens the search screen instead.
        if (commonTitleBar.etSearchHint != null) {
            commonTitleBar.etSearchHint.setHint("搜索");
            //取消焦点
            commonTitleBar.etSearchHint.setCursorVisible(false);
            commonTitleBar.etSearchHint.clearFocus();
            //不能获取焦点
            commonTitleBar.etSearchHint.setFocusable(false);


        }


        commonTitleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // Actions 1 and 2 both close the screen, and any other action is ignored.
                if (action == 1) {
                    finish();
                }
                if (action == 2) {
                    finish();
                }
            }
        });


        commonTitleBar.setTextChangeListener(new CommonTitleBar.OnTitleBarTextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence c, int i, int i1, int i2) {

            }

            //当字符串有改变时调用该方法
            @Override
            public void onTextChanged(CharSequence c, int i, int i1, int i2) {
                // Typed text is only logged and never triggers a search here.
                Logger.d("输入了");
                Logger.d(c);

            }

            //当字符串改变之后调用该方法
            @Override
            public void afterTextChanged(Editable c) {

            }


        });

        commonTitleBar.setFocusListener(new CommonTitleBar.OnTitleBarFocusListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {

            }
        });

        commonTitleBar.etSearchHint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 创建Intent对象
                Intent intent = new Intent();
                // The search runs in SearchParentActivity; this screen stays underneath it.
                intent.setClass(thisActivity, SearchParentActivity.class);
                startActivity(intent);


            }
        });


    }


    /**
     * First load and refresh fetch into categoryCollection only; joinCollection is filled only by
     * load-more through getCategroy.
     */
    public void getData() {
        getJoin();
    }


    public void initCategoryRecyclerView() {

        categoryRecyclerView = (WrapRecyclerView) findViewById(R.id.categoryRecyclerView);
        categoryRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A one-column staggered grid acts as a plain vertical list.
        categoryRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        categoryRecyclerView.setAdapter(categoryAdapter = new BaseRecyclerAdapter<AlbumBean>(categoryCollection) {
            @Override
            protected int getMyItemViewType(AlbumBean musicBean) {
                return R.layout.item_category;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final AlbumBean model, int getMyItemViewType, int position) {

                holder.setNormalImg(R.id.title_img, model.getCoverImg(), thisActivity);
                holder.text(R.id.item_title, model.getName());
                // The album name fills both the title and the intro, and the follow button is
                // hidden.
                holder.text(R.id.intro, model.getName());
                SuperTextView superTextView = (SuperTextView) holder.viewGroup(R.id.guanzhu);
                superTextView.setVisibility(View.GONE);


                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Hands the chosen album to event listeners and then closes, so the choice
                        // travels as an event rather than through setResult.
                        sendEvent(10011, model);
                        finish();
                    }
                });

            }

        });
    }


    public void initJoinRecyclerView() {

        joinRecyclerView = (WrapRecyclerView) findViewById(R.id.joinRecyclerView);
        joinRecyclerView.setItemAnimator(new DefaultItemAnimator());
        joinRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        joinRecyclerView.setAdapter(joinAapter = new BaseRecyclerAdapter<AlbumBean>(joinCollection) {
            @Override
            protected int getMyItemViewType(AlbumBean musicBean) {
                return R.layout.item_category;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final AlbumBean model, int getMyItemViewType, int postion) {

                holder.setNormalImg(R.id.title_img, model.getCoverImg(), thisActivity);
                holder.text(R.id.item_title, model.getName());
                holder.text(R.id.intro, model.getName());
                SuperTextView superTextView = (SuperTextView) holder.viewGroup(R.id.guanzhu);
                superTextView.setVisibility(View.GONE);
                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // Sends 10008, the code doEvent treats as a close request, but does not
                        // call finish itself.
                        sendEvent(10008, model);

                    }
                });

            }

        });
    }

//-----------------------历史观看过的广场图片---------------------


    public void inithistorySquareRecyclerView() {

        historyRecyclerView = (WrapRecyclerView) findViewById(R.id.historyRecyclerView);
        historyRecyclerView.setItemAnimator(new DefaultItemAnimator());
        historyRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        historyRecyclerView.setAdapter(historySquareAapter = new BaseRecyclerAdapter<SquareBean>(historySquareCollection) {
            @Override
            protected int getMyItemViewType(SquareBean squareBean) {
                // Each history row shows only the item's summary text.
                return R.layout.item_textview_grey;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final SquareBean model, int getMyItemViewType, int postion) {

                holder.text(R.id.simple_title, model.getSummary());


                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {//详情

                    @Override
                    public void onClick(View view) {

                        Intent it = new Intent();
                        it.setClass(thisActivity, SuperDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // The detail page receives the item's id and mId, with fun fixed at 2.
                        bundle.putInt("id", model.getId());
                        bundle.putString("mId", model.getmId());

                        bundle.putInt("fun", 2);
                        it.putExtras(bundle);
                        startActivity(it);
                    }
                });


            }

        });
    }


    /**
     * Parses a RemenBean page into collection: page 1 replaces the contents, while later pages
     * append and pass only the new items to loadMore. An empty result sets noMore; for example, if
     * page 3 returns 0 items, the next pull only shows the no-more footer.
     */
    public void adapterList(String json) {
        ResultBean<RemenBean> resultBean = ResultUtil.getDataList(json, RemenBean.class);
        Collection<RemenBean> list = resultBean.getDataList();

        if (list.size() == 0) {
            noMore = true;
        }
        if (page == 1) {
            collection.clear();
            collection.addAll(list);
            mAdapter.refresh(collection);

            if (list.size() > 5) {
            }


        } else {//加载更多
            collection.addAll(list);
            mAdapter.loadMore(list);
        }
    }


    public void getCategroy() {
        // Fetches the album list endpoint. The result replaces joinCollection, and the recent
        // section shows only when at least one album arrived.
        TrStatic.getWebData(getDParams(TrStatic.API + "/getAlbumLists"), new TrStatic.XCallBack() {


            @Override
            public void onSuccess(String json, int type) {
                ResultBean<AlbumBean> resultBean = ResultUtil.getDataList(json, AlbumBean.class);
                Collection<AlbumBean> list = resultBean.getDataList();
                joinCollection.clear();
                joinCollection.addAll(list);
                joinAapter.refresh(joinCollection);
                if (list.size() > 0) {
                    findViewById(R.id.recentLayout).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.recentLayout).setVisibility(View.GONE);
                }


            }


            // Errors and cancellations are ignored, so every list keeps its previous contents
            // when a request fails. Completion ends the load-more footer.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                refreshLayout.finishLoadMore();
            }
        });
    }

    public void getJoin() {
        // Fetches the same endpoint as getCategroy, but the result replaces categoryCollection.
        // Nothing here toggles visibility or ends the load-more footer.
        TrStatic.getWebData(getDParams(TrStatic.API + "/getAlbumLists"), new TrStatic.XCallBack() {


            @Override
            public void onSuccess(String json, int type) {
                ResultBean<AlbumBean> resultBean = ResultUtil.getDataList(json, AlbumBean.class);
                Collection<AlbumBean> list = resultBean.getDataList();
                categoryCollection.clear();
                categoryCollection.addAll(list);
                categoryAdapter.refresh(categoryCollection);

            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });
    }


    public void getHistorySquareList() {
        // Fetches the viewed square items; the no_liulan text shows when the result is empty and
        // hides otherwise.
        TrStatic.getWebData(getDParams(TrStatic.API + "/getHistorySquareList"), new TrStatic.XCallBack() {


            @Override
            public void onSuccess(String json, int type) {
                ResultBean<SquareBean> resultBean = ResultUtil.getDataList(json, SquareBean.class);
                // Assigns the returned collection itself, so both the field and the adapter now
                // point at the new list object.
                historySquareCollection = resultBean.getDataList();
                historySquareAapter.refresh(historySquareCollection);
                if (historySquareCollection.size() == 0) {
                    TextView textView = (TextView) findViewById(R.id.no_liulan);
                    textView.setVisibility(View.VISIBLE);
                } else {
                    TextView textView = (TextView) findViewById(R.id.no_liulan);
                    textView.setVisibility(View.GONE);
                }

            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Logs before the base class tears the activity down.
        Logger.d("子类销毁");
        super.onDestroy();
    }

    @Override
    public void dobusiness(Context mContext, int position) {

    }
}
