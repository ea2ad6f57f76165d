/*
 * Shows a lazily created, single-column, paged list of video entries for one category, loaded from
 * the getHaokanList endpoint. onCreateViewLazy reads the arguments, connects the adapter to the
 * shared `collection` list, sets up the refresh layout and requests page 1. getRemenTuijian sends
 * the request for one page. Its callback passes the result to adapterList, which replaces the list
 * for page 1 and appends for later pages. The `page` field is shared by every step: refresh resets
 * it to 1, load-more increments it, a failed load rolls it back, and callbacks for a page that is
 * no longer current are dropped.
 */
package com.example.threelibrary.videoList;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.threelibrary.R;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.RemenBean;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrIntent;
import com.example.threelibrary.util.TrStatic;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.shizhefei.fragment.LazyFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class VideoItemFragment extends LazyFragment {

    private String title;

    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";
    public static final String INTENT_INT_POSITION = "intent_int_position";

    private TextView textView;

    private String tabName;
    private ProgressBar progressBar;
    private String name;
    RefreshLayout refreshLayout;
    private int CategoryId;
    private String category;
    private BaseRecyclerAdapter<RemenBean> mAdapter;

    /**
     * Backing list handed to mAdapter's constructor. adapterList changes it in place and then
     * tells the adapter to refresh or to load more.
     */
    List<RemenBean> collection = new ArrayList<>();

    /**
     * The page most recently requested, starting at 1. Responses are checked against this value to
     * decide whether they are still current.
     */
    private int page = 1;
    /**
     * When true, the load-more callback ends in the no-more-data state instead of fetching another
     * page.
     */
    private boolean noMore = false;

    @Override
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_preview, container, false);
    }


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // Needs an arguments bundle; without one, getArguments() returns null and this line
        // throws. A missing int key reads as 0.
        tabName = getArguments().getString(INTENT_STRING_TABNAME);
        CategoryId = getArguments().getInt("CategoryId");
        category = getArguments().getString("category");
        setContentView(R.layout.fragment_video_item_item);
        final RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 makes the staggered grid a single vertical column.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new BaseRecyclerAdapter<RemenBean>(collection) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, RemenBean model, int position, int viewType) {
                holder.text(R.id.remen_title, model.getTitle());

                if(model.getCoverImg()!=null){
                    holder.setNormalImg(R.id.remen_img, model.getCoverImg(), getContext());
                }

                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrIntent.toHaokanVideoBeta(model);
                    }
                });
            }

            @Override
            protected int getMyItemViewType(RemenBean remenBean) {

                // All rows share one layout, so every item reports the same view type.
                return R.layout.remen;
            }
        };
        mRecyclerView.setAdapter(mAdapter);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                // The page is reset before the request so that the staleness check in onSuccess
                // accepts the page-1 response.
                page=1;
                getRemenTuijian(page);
                refreshlayout.setNoMoreData(false);//恢复上拉状态
            }

            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                // With a delay of 0, the increment and fetch run as a message on the layout's
                // queue, after this callback returns.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (noMore) {
                            refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                            return;
                        }
                        // The increment happens before the request so that the response for the
                        // new page matches this.page in onSuccess.
                        page++;
                        getRemenTuijian(page);
                    }
                }, 0);
            }
        });

        getRemenTuijian(page);
    }

    public void getRemenTuijian(final int page) {
        String url = TrStatic.API + "/getHaokanList";
        RequestParams params = TrStatic.getParams(url);

        params.addQueryStringParameter("category", category + "");
        params.addQueryStringParameter("page", page + "");
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int code) {
                // Drops responses for a page that is no longer current. For example, a refresh
                // during a page-3 load sets page to 1, so the page-3 result arrives with this.page
                // == 1 and is ignored.
                if (page != VideoItemFragment.this.page) {
                    return;
                }
                // Results with code 1 are used only for page 1. Results with any other code are
                // used for every page.
                if(code==1){
                    if(page==1){
                        adapterList(result,code);
                    }

                }else{
                    adapterList(result,code);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Rolls back only if no newer request has changed the page since. For example, if
                // page 3 fails while page is still 3, page drops to 2 and the next load-more asks
                // for 3 again. Page 1 is never decremented.
                if (page > 1 && VideoItemFragment.this.page == page) {
                    VideoItemFragment.this.page = page - 1;
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Both finish calls run after success, error or cancellation, so the header and
                // footer indicators always stop.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }
        });
    }

    public void adapterList(String result,Integer code){
        // Second guard: once this.page is past 1, code-1 data never touches the list.
        if (this.page > 1 && code == 1) {
            return;
        }

        List<RemenBean> tmpcollection = ResultUtil.getDataList(result, RemenBean.class).getDataList();
        if (page == 1) {
            // `page` here is the field. On page 1, a code-2 result that
            // TrStatic.ObjectEqualsString reports as equal to the current list leaves the list and
            // the adapter untouched. Any other result replaces the whole list.
            if (code == 2 && TrStatic.ObjectEqualsString(collection,tmpcollection) ) {
                Logger.d("数据相同哦");
            } else {
                Logger.d("数据不同哦");
                collection.clear();
                collection.addAll(tmpcollection);
                mAdapter.refresh(collection);

            }
        } else {
            // Later pages append to the shared list, and only the new items go to the adapter's
            // loadMore.
            collection.addAll(tmpcollection);
            mAdapter.loadMore(tmpcollection);
        }

    }


    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }

        ;
    };

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Removes pending messages with what == 1 so that handleMessage does not run after the
        // view is gone.
        handler.removeMessages(1);
    }
}
