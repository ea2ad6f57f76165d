/*
 * Shows a paged list loaded from the server, filtered by the searchContent argument, with
 * pull-to-refresh and load-more. The view is built lazily: onCreateViewLazy wires a single-column
 * RecyclerView to an adapter over collection, hooks the refresh layout's refresh and load-more
 * callbacks to getSecontCategoryList, then requests page 1. Each accepted response goes to
 * adapterList, which replaces the list on page 1 and appends to it on later pages. The listeners
 * and the request callbacks share the page field and the noMore flag. Tapping a row sends event
 * 10008 with that row's item.
 */
package com.example.threelibrary.category;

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

import com.allen.library.SuperTextView;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.example.threelibrary.DLazyFragment;
import com.example.threelibrary.R;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.LunBoItemBean;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class CategoryFragment extends DLazyFragment {

    private ProgressBar progressBar;
    private TextView textView;
    private String category;
    private String name;
    private String tabName;

    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";
    public static final String INTENT_INT_POSITION = "intent_int_position";
    private BaseRecyclerAdapter<LunBoItemBean> mAdapter;
    /**
     * Backs the adapter; cleared and refilled on page 1 and appended to on later pages by
     * adapterList.
     */
    List<LunBoItemBean> collection = new ArrayList<>();

    RefreshLayout refreshLayout;
    /**
     * The last page requested, starting at 1; load-more raises it before each request and refresh
     * sets it back to 1.
     */
    private int page = 1;
    long lastId = 999999999L;
    /**
     * Set once a response has no items; only refresh clears it.
     */
    private boolean noMore = false;
    private String searchContent;

    public CategoryFragment() {
    }

    @Override
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_preview, container, false);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        Bundle bundle = getArguments();
        // A missing key gives an empty string, which is then sent with every request.
        searchContent = bundle.getString("searchContent","");

        setContentView(R.layout.fragment_video_item_item);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // One span in a vertical staggered grid gives a single-column list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<LunBoItemBean>(collection) {

            //3.绑定布局
            @Override
            protected int getMyItemViewType(LunBoItemBean model) {
                return R.layout.users_item;
            }

            //4.绑定数据
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, LunBoItemBean model, int position, int viewType) {
                //绑定数据
                holder.setNormalImg(R.id.title_img, model.getCoverImg(), thisActivity);
                holder.text(R.id.item_title, model.getTitle());
                // The intro line shows the title as well; cover image and title are the only model
                // fields bound.
                holder.text(R.id.intro,model.getTitle());
                SuperTextView guanzhu = (SuperTextView) holder.viewGroup(R.id.guanzhu);
                // The follow button in the item layout is hidden on every row.
                guanzhu.setVisibility(View.GONE);

                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendEvent(10008, model);
                    }
                });

            }
        });
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Page and noMore are reset before the request, so its page-1 response passes the
                // check in onSuccess and replaces the list.
                page = 1;
                noMore = false;
                getSecontCategoryList(page);
                lastId = 999999999L;
                // Clears the footer's no-more state left by finishLoadMoreWithNoMoreData, so
                // load-more can fire again.
                refreshLayout.setNoMoreData(false);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // With a zero delay, the check runs on a later pass of the layout's message queue
                // rather than inside the callback.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Once an empty page has been seen, the footer is told no more data
                        // follows and nothing more is requested.
                        if (noMore) {
                            refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                            return;
                        }
                        page++;
                        getSecontCategoryList(page);
                        // Ends the footer's loading state without waiting for the response;
                        // onFinished ends it again when the request completes.
                        refreshLayout.finishLoadMore();
                    }
                }, 0);
            }
        });

        getSecontCategoryList(page);
    }

    /**
     * The page parameter shadows the field: inside the callback, page is the page this request was
     * made for, and the field is reached as CategoryFragment.this.page.
     */
    public void getSecontCategoryList(int page) {
        RequestParams params = TrStatic.getParams("/searchSecontCategoryList");
        params.addQueryStringParameter("page", "" + page);
        params.addQueryStringParameter("searchContent", searchContent);

        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int typeCode) {
                // A response for a page above the current one was requested before a refresh.
                if (page > CategoryFragment.this.page) {
                    return;
                }
                // With typeCode 1, a result is applied only when it was requested for page 1. Any
                // other typeCode is otherwise applied.
                if (typeCode == 1) {
                    if (page == 1) {
                        adapterList(result);
                    }
                } else {
                    adapterList(result);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {}
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed later page is requested again on the next load-more.
                if (page > 1 && page == CategoryFragment.this.page) {
                    CategoryFragment.this.page--;
                }
            }
            @Override
            public void onFinished() {
                // Both indicators are ended on every outcome, because refresh and load-more share
                // this request path.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();

            }
        });
    }

    public void adapterList(String result) {
        List<LunBoItemBean> list = ResultUtil.getDataList(result, LunBoItemBean.class).getDataList();
        // An empty first page also sets noMore. For example, if page 4 comes back empty, noMore is
        // set, nothing is appended, and the next load-more shows no more data.
        if (list.size() == 0) {
            noMore = true;
        }

        // This reads the field page, not the request's page. Responses for a page above the
        // field page are dropped before this runs.
        if (page == 1) {
            collection.clear();
            collection.addAll(list);
            mAdapter.refresh(collection);
        } else {
            collection.addAll(list);
            mAdapter.loadMore(list);
        }
    }

    /**
     * Any message, whatever its what value, shows textView and hides progressBar.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    };
    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Drops pending messages with what 1, so the handler does not touch the views after they
        // are destroyed.
        handler.removeMessages(1);
    }

    List<TTNativeExpressAd> adsList = new ArrayList<>();
    public String haokanAdId = null;
}
