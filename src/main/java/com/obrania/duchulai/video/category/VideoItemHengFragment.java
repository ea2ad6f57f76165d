/*
 * Shows a category's videos as a paged, single-column list. onCreateViewLazy reads the category
 * from the arguments, builds the adapter over the shared collection list and requests page 1; each
 * load-more pull then increments page and requests the next one. getRemenTuijian picks the
 * endpoint from category and page. Its callback either replaces collection on page 1 or appends to
 * it on later pages, sets noMore on a short page, and rolls page back when a request fails.
 * onFinished stops both the load-more and refresh indicators.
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

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.obrania.duchulai.R;
import com.obrania.duchulai.util.Static;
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
import com.shizhefei.fragment.LazyFragment;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class VideoItemHengFragment extends LazyFragment {


    public static final String INTENT_INT_POSITION = "intent_int_position";
    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";


    private String tabName;


    private ProgressBar progressBar;
    private TextView textView;


    /**
     * Built over collection, which the load callback also fills, so the two refer to the same
     * list.
     */
    private BaseRecyclerAdapter<RemenBean> mAdapter;
    private RefreshLayout refreshLayout;
    private String name;
    List<RemenBean> collection = new ArrayList<>();
    /**
     * Last page requested, starting at 1. Load-more increments it, and a failed later page steps
     * it back.
     */
    private int page = 1;

    /**
     * Set when a page returns fewer than 20 items. Nothing here resets it, so from then on every
     * load-more pull ends at once with no more data.
     */
    private boolean noMore = false;
    private String category;
    private int CategoryId;

    @Override
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_preview, container, false);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);


        tabName = getArguments().getString(INTENT_STRING_TABNAME);
        // getRemenTuijian does not send this int. It reads the activity's CategoryId string
        // instead.
        CategoryId = getArguments().getInt("CategoryId");
        category = getArguments().getString("category");

        setContentView(R.layout.fragment_tabmain_item);


        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<RemenBean>(collection) {
            @Override
            protected int getMyItemViewType(RemenBean t) {
                return R.layout.video_remen_heng;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, RemenBean model, int position, int itemType) {
                holder.text(R.id.remen_title, model.getTitle());
                holder.text(R.id.my_topic_date, "更新时间:" + model.getChangeTime());
                if (model.getCoverImg() != null) {
                    holder.setNormalImg(R.id.remen_img, model.getCoverImg(), VideoItemHengFragment.this.getContext());
                }
                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrIntent.toVideo(model);
                    }
                });

            }
        });
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {

                // Posted with no delay, so the check and the request run on a later pass of the
                // message loop rather than inside the listener call.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (noMore) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        page++;
                        getRemenTuijian(page);
                    }
                }, 0);
            }
        });
        getRemenTuijian(page);

    }

    public void getRemenTuijian(int page) {
        // The cast means this fragment works only inside VideoCategoryActivity. The page parameter
        // shadows the field, and the callback below reads the parameter.
        String CategoryId = ((VideoCategoryActivity) getActivity()).CategoryId;

        RequestParams params = Static.getParams("/getYouKuXiqu/" + CategoryId + "/" + page);

        // When the category equals this one literal, the request uses the other path with the same
        // id and page segments.
        if (category.equals("经典")) {
            params = Static.getParams("/getXiqu/" + CategoryId + "/" + page);
        }
        Static.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int num) {
                // A later page that arrives with num 1 is ignored. Page 1 is handled for any num,
                // and later pages for any other num.
                if (page > 1 && num == 1) {

                } else {
                    Collection dataList = ResultUtil.getDataList(result, RemenBean.class).getDataList();
                    // A short page marks the end. For example, 13 items on page 2 set noMore, so
                    // the next pull finishes instead of asking for page 3.
                    if (dataList.size() < 20) {
                        noMore = true;
                    }

                    if (page == 1) {
                        // An empty page 1 with num 2 posts an event, shows a toast and swaps the
                        // list for the no-data view.
                        if (num == 2 && dataList.size() == 0) {
                            EventBus.getDefault().post(new EventUtil("VideoItem_1"));
                            Toasty.info(getContext(), "暂无最新数据", Toast.LENGTH_LONG, true).show();
                            findViewById(R.id.no_data).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.no_data_msg)).setText("暂无最新戏曲，我们会努力添加更多戏曲");
                            findViewById(R.id.refreshLayout).setVisibility(View.GONE);
                        }
                        // With num 2, a page 1 equal to the current list leaves the list as it is
                        // and skips the adapter refresh. Otherwise collection is replaced and the
                        // adapter is refreshed.
                        if (num == 2 && Static.ObjectEqualsString(collection, dataList)) {
                            Logger.d("数据相同哦");

                        } else {
                            Logger.d("数据不同哦");
                            collection.clear();
                            collection.addAll(dataList);
                            mAdapter.refresh(collection);
                        }
                    } else {
                        collection.addAll(dataList);
                        mAdapter.loadMore(dataList);
                    }


                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed later page is requested again on the next load-more.
                if (page > 1) {
                    // Sets the field from the parameter. For example, load-more raises page to 3
                    // and that request fails, so page goes back to 2 and the next pull asks for 3
                    // again.
                    VideoItemHengFragment.this.page = page - 1;
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }
        });

    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Removes queued messages with what 1 so handleMessage does not change views after they
        // are destroyed.
        handler.removeMessages(1);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    };

}
