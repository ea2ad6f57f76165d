/*
 * Shows one tab's videos in a two-column staggered grid and loads them page by page from the
 * server. onCreateViewLazy reads the CategoryId and category arguments, binds the adapter to
 * collection, sets a load-more listener and requests page 1. getRemenTuijian builds the path from
 * the host activity's CategoryId and the page number; its callback can report with type 1 or type
 * 2. The callback either replaces the list (page 1) or appends to it (later pages). The load-more
 * listener and the callback share the page and noMore state. A tap records the model in
 * clickModel, and an event with code 10007 opens that model again.
 */
package com.obrania.duchulai.video.category;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.obrania.duchulai.R;
import com.obrania.duchulai.util.Static;
import com.example.threelibrary.DLazyFragment;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.RemenBean;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrIntent;
import com.example.threelibrary.util.TrStatic;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class VideoItemFragment extends DLazyFragment {
    private TextView textView;
    private ProgressBar progressBar;
    private RefreshLayout refreshLayout;
    private BaseRecyclerAdapter<RemenBean> mAdapter;
    /**
     * Backing list handed to the adapter; it is cleared and refilled for page 1 and appended to
     * for later pages.
     */
    List<RemenBean> collection = new ArrayList<>();
    /**
     * Last tapped item, kept so doEvent can open it again when code 10007 arrives.
     */
    private RemenBean clickModel = null;
    private String tabName;
    private int CategoryId;
    private String category;
    /**
     * Page last requested; load-more increments it before a request, and a failed later page steps
     * it back.
     */
    private int page = 1;
    /**
     * Becomes true once a response holds fewer than 20 items; nothing here sets it back, so
     * afterwards every load-more ends with no-more-data.
     */
    private boolean noMore = false;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    };

    @Override
    public void doEvent(EventUtil msgEvent) {
        Integer typeCode = msgEvent.getTypeCode();
        // Any event other than 10007 is passed straight to the base class.
        if (typeCode == 10007) {
            TrIntent.toVideo(clickModel);
        }
        super.doEvent(msgEvent);
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        // Assigned before calling super, so the flag is already true while the base onCreateView
        // runs.
        hasEvenBus = true;
        super.onCreateView(savedInstanceState);
    }

    @Override
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_preview, container, false);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // Both values come from the bundle built by VideoCategoryWrapFragment's adapter.
        CategoryId = getArguments().getInt("CategoryId");
        category = getArguments().getString("category");


        setContentView(R.layout.fragment_tabmain_item);

        //视频分类数据
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(defaultItemAnimator);
        // Two columns stacked vertically, with item heights free to differ.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<RemenBean>(collection) {
            @Override
            protected int getMyItemViewType(RemenBean model) {
                return R.layout.item_video;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, RemenBean model, int position, int realPosition) {
                // The click listener is attached on every bind and stores the model before opening
                // the video.
                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickModel = model;
                        TrIntent.toVideo(model);
                    }
                });
                holder.text(R.id.remen_title, model.getTitle());
                // The cover image is loaded only when a URL is present.
                if (model.getCoverImg() != null)
                    holder.setNormalImg(R.id.remen_img, model.getCoverImg(), getContext());
            }
        });
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                // A 0 ms post runs the page step on a later pass of the layout's message loop, not
                // inside the listener call.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (noMore) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        // The request is asynchronous, so finishLoadMore right after it closes the
                        // indicator before data arrives; onFinished calls it again.
                        page++;
                        getRemenTuijian(page);
                        refreshLayout.finishLoadMore();
                    }
                }, 0);
            }
        });


        // First request, with page still at 1.
        getRemenTuijian(page);
    }

    public void getRemenTuijian(final int page) {
        // Example: CategoryId "5" and page 2 request "/getYouKuXiqu/5/2", or "/getXiqu/5/2" when
        // this tab's category is 经典.
        String category_id = ((VideoCategoryActivity) getActivity()).CategoryId;
        RequestParams params = Static.getParams("/getYouKuXiqu/" + category_id + "/" + page);
        if (category.equals("经典")) {
            params = Static.getParams("/getXiqu/" + category_id + "/" + page);
        }
        Static.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                // For pages after the first, type 1 results are dropped and only type 2 results
                // are used.
                if (page > 1 && type == 1) return;//不去加载页面的 之前的数据
                Collection<RemenBean> dataList = ResultUtil.getDataList(result, RemenBean.class).getDataList();
                // 20 is the threshold for a full page, e.g. 13 items mark the end and block
                // further load-more requests.
                if (dataList.size() < 20) {//没有多少数据
                    noMore = true;
                }
                if (page == 1) {

                    // An empty type 2 first page sends "VideoItem_1" so the wrapper jumps to tab
                    // 1, shows a toast, and swaps the list for the no-data view.
                    if (type == 2 && dataList.size() == 0) {
                        EventBus.getDefault().post(new EventUtil("VideoItem_1"));
                        Toasty.info(getContext(), "经典戏曲暂无数据，为你跳转到最新戏曲", Toast.LENGTH_LONG, true).show();
                        findViewById(R.id.no_data).setVisibility(View.VISIBLE);
                        findViewById(R.id.refreshLayout).setVisibility(View.GONE);
                    }

                    // Only a type 2 result equal to the current list skips the refresh; any other
                    // first-page result replaces the list and refreshes the adapter.
                    if (type == 2 && Static.ObjectEqualsString(collection, dataList)) {
                        //数据相等,不进行加载
                        Logger.d("数据相同哦");
                    } else {
                        Logger.d("数据不同哦");
                        collection.clear();
                        collection.addAll(dataList);
                        mAdapter.refresh(collection);
                    }
                } else {
                    // Later pages are appended both to the list and to the adapter.
                    collection.addAll(dataList);
                    mAdapter.loadMore(dataList);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed first page shows nothing; e.g. a failure on page 3 sets the field back
                // to 2.
                if (page > 1) {
                    // Step back so the next load-more asks for this page again.
                    VideoItemFragment.this.page = page - 1;
                    Toasty.error(getContext(), "加载失败，请重试", Toast.LENGTH_SHORT, true).show();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after success and after failure alike, closing whichever loading indicator
                // is active.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }
        });

    }

    @Override
    protected void onDestroyViewLazy() {
        // Removes pending messages with code 1 before the view is torn down.
        handler.removeMessages(1);
        super.onDestroyViewLazy();
    }
}
