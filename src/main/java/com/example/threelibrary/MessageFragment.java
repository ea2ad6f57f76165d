/*
 * Shows a message tab built on the lazy fragment: three notice entries with unread-count badges, a
 * five-column category grid, and a two-column, paged list of recommended articles. The real view
 * is built in onCreateViewLazy, and the badges are reloaded in onResumeLazy, which runs on every
 * resume after init. Pull-to-refresh and load-more drive the fields page and noMore, which the
 * network callbacks and adapterList read to drop stale responses and to stop paging. Each refresh
 * or load-more also reloads the whole category grid.
 */
package com.example.threelibrary;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.LunBoItemBean;
import com.example.threelibrary.model.MessageTotalBean;
import com.example.threelibrary.model.RemenBean;
import com.example.threelibrary.notice.DiscussListActivity;
import com.example.threelibrary.notice.LikeListActivity;
import com.example.threelibrary.notice.SystemListActivity;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrIntent;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class MessageFragment extends DLazyFragment implements View.OnClickListener {

    /**
     * Static, so every instance shares it; each lazy init points it at the "user" preferences
     * again.
     */
    protected static SharedPreferences sharedPreferences;
    protected static SharedPreferences.Editor editor;

    private Handler mHandler;
    private String name;

    private RecyclerView categoryRecyclerView;

    /**
     * Not read or written in this class.
     */
    private int CategoryId;

    private Button ceshi;
    private ProgressBar progressBar;
    private TextView textView;

    private WrapRecyclerView joinRecyclerView;

    /**
     * Backed by collection; page 1 replaces its items and later pages append to them.
     */
    private BaseRecyclerAdapter<RemenBean> mAdapter;

    private BaseRecyclerAdapter<LunBoItemBean> categoryAdapter;
    private BaseRecyclerAdapter<LunBoItemBean> joinAapter;

    /**
     * The full list of recommended items loaded so far, across all pages.
     */
    List<RemenBean> collection = new ArrayList<>();
    List<LunBoItemBean> categoryCollection = new ArrayList<>();
    List<LunBoItemBean> joinCollection = new ArrayList<>();

    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";
    public static final String INTENT_INT_POSITION = "intent_int_position";
    private String tabName;

    /**
     * One-based and advanced before each load-more request, and rolled back by the error callback
     * when that request fails.
     */
    private int page = 1;

    /**
     * Set once a page comes back empty; only onRefresh clears it.
     */
    private boolean noMore = false;

    private RefreshLayout refreshLayout;
    private Button read;

    private List<LunBoItemBean> mTopicDataList = new ArrayList<>();

    @Override
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup parent) {
        // The preview shown in the lazy placeholder until the fragment is first visible.
        return inflater.inflate(R.layout.layout_preview, parent, false);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        // The super call registers with EventBus when hasEvenBus is set, so it must run first.
        super.onCreateViewLazy(savedInstanceState);

        // Sets the layout before any findViewById call below, since all of them look up views in
        // it.
        setContentView(R.layout.fragment_message);
        initHandler();

        sharedPreferences = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        //分类
        initCategoryRecyclerView();

        // Each of the three entries opens its notice list activity, passing a display title in the
        // "title" extra.
        findViewById(R.id.SystemListActivity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("title", "系统通知");
                intent.putExtras(bundle);
                intent.setClass(getContext(), SystemListActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.bang_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("title", "收到的赞");
                intent.putExtras(bundle);
                intent.setClass(getContext(), LikeListActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.DiscussListActivity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("title", "收到的评论");
                intent.putExtras(bundle);
                intent.setClass(getContext(), DiscussListActivity.class);
                startActivity(intent);
            }
        });

        //推荐
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Two staggered columns for the recommended items.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        mAdapter = new BaseRecyclerAdapter<RemenBean>(collection) {
            @Override
            protected int getMyItemViewType(RemenBean model) {
                return R.layout.remen;
            }

            @Override
            protected void onBindViewHolder(final SmartViewHolder holder, final RemenBean model, int position, final int itemType) {

                holder.text(R.id.remen_title, model.getName());

                // The cover is loaded only when the model has one.
                if (model.getCoverImg() != null) {
                    holder.setNormalImg(R.id.remen_img, model.getCoverImg(), getContext());
                }

                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrIntent.toVideo(model);
                    }
                });

            }
        };
        recyclerView.setAdapter(mAdapter);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Returns early, so page does not advance and no request is sent.
                if (noMore) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                    return;
                }
                // Advanced before the request, so callbacks can compare their page with this field
                // to detect stale replies.
                page++;
                getRemenTuijian(page);
                getCategroy();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh restarts at page 1 and re-enables load-more, both in this field and in
                // the refresh layout.
                page = 1;
                noMore = false;
                getRemenTuijian(page);
                getCategroy();
                refreshLayout.setNoMoreData(false);
            }
        });

    }

    public void initCategoryRecyclerView() {

        categoryRecyclerView = (RecyclerView) findViewById(R.id.categoryRecyclerView);

        categoryRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Five staggered columns, for a compact grid of category icons.
        categoryRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL));

        categoryAdapter = new BaseRecyclerAdapter<LunBoItemBean>(categoryCollection) {
            @Override
            protected int getMyItemViewType(LunBoItemBean model) {
                return R.layout.category_remen;
            }

            @Override
            protected void onBindViewHolder(final SmartViewHolder holder, final LunBoItemBean model, int position, final int itemType) {
                holder.text(R.id.remen_title, model.getTitle());

                if (model.getCoverImg() != null) {
                    holder.setNormalImg(R.id.category_img, model.getCoverImg(), getContext());
                }


                // Runs after the title and cover are bound, with the same holder and model.
                TrStatic.MixFun(holder, model);

            }
        };

        categoryRecyclerView.setAdapter(categoryAdapter);
    }


    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();

        // Drops any pending what=1 message so that the handler does not touch views after the view
        // is destroyed.
        handler.removeMessages(1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent = new Intent();
    }

    /**
     * Crops each banner image to fill its ImageView and loads the path through Glide.
     */
    private class BannerImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context).load(path).into(imageView);
        }
    }

    @Override
    protected void onResumeLazy() {
        // Runs on each lazy resume and after a late lazy init, so the badges reflect counts read
        // at the time the tab is shown.
        unReadNoticeNumbers();

        super.onResumeLazy();
    }

    public void unReadNoticeNumbers() {

        RequestParams params = TrStatic.getParams(TrStatic.API + "/unReadNoticeNumbers");

        TrStatic.getWebData(params, new TrStatic.XCallBack() {

            @Override
            public void onCancelled(Callback.CancelledException arg0) {
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
            }

            @Override
            public void onFinished() {
                // The badge request also ends any refresh or load-more indicator that is showing.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }

            @Override
            public void onSuccess(String s, int resultCode) {
                // The counts are applied only for result code 2; any other code leaves the badges
                // as they were.
                if (resultCode == 2) {

                    MessageTotalBean noticeBean = (MessageTotalBean) ResultUtil.getData(s, MessageTotalBean.class).getData();

                    // A count above zero shows the badge with the number, e.g. 3 shows "3"; zero
                    // or less hides it with GONE so it takes no space.
                    if (noticeBean.getNotice_tp_ststem_number() > 0) {
                        findSuperTextView(R.id.SystemListActivityNum).setCenterString(noticeBean.getNotice_tp_ststem_number() + "");
                        findSuperTextView(R.id.SystemListActivityNum).setVisibility(View.VISIBLE);
                    } else {
                        findSuperTextView(R.id.SystemListActivityNum).setVisibility(View.GONE);
                    }

                    if (noticeBean.getNotice_tp_like_number() > 0) {
                        findSuperTextView(R.id.bang_like_num).setCenterString(noticeBean.getNotice_tp_like_number() + "");
                        findSuperTextView(R.id.bang_like_num).setVisibility(View.VISIBLE);
                    } else {
                        findSuperTextView(R.id.bang_like_num).setVisibility(View.GONE);
                    }

                    if (noticeBean.getNotice_tp_replay_number() > 0) {
                        findSuperTextView(R.id.DiscussListActivityNum).setCenterString(noticeBean.getNotice_tp_replay_number() + "");
                        findSuperTextView(R.id.DiscussListActivityNum).setVisibility(View.VISIBLE);
                    } else {
                        findSuperTextView(R.id.DiscussListActivityNum).setVisibility(View.GONE);
                    }

                }
            }
        });
    }

    public void getRemenTuijian(final int page) {

        // The page number is sent as a query parameter, e.g. page=2 for the first load-more.
        RequestParams params = TrStatic.getParams("/articleListN");

        params.addQueryStringParameter("page", page + "");

        TrStatic.getWebData(params, new TrStatic.XCallBack() {

            @Override
            public void onCancelled(Callback.CancelledException arg0) {
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                // Rolls back only if this failed request is still the latest, e.g. a failed page 3
                // sets page back to 2 so the next load-more asks for 3 again; page 1 is never
                // rolled back.
                if (page > 1 && page == MessageFragment.this.page) {
                    MessageFragment.this.page--;
                }
            }

            @Override
            public void onFinished() {
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }

            @Override
            public void onSuccess(String s, int resultCode) {
                // A reply for a page that is no longer current, e.g. page 2 arriving after a
                // refresh reset page to 1, is ignored.
                if (page != MessageFragment.this.page) {
                    return;
                }
                // With result code 1 the data is applied only for page 1; every other code is
                // applied for any page.
                if (resultCode == 1) {
                    if (page == 1) {
                        adapterList(s);
                    }
                } else {
                    adapterList(s);
                }
            }
        });
    }

    public void adapterList(String s) {
        // Reads the field page, which the caller has just checked is equal to the requested page.
        List colla = ResultUtil.getDataList(s, RemenBean.class).getDataList();

        // An empty page marks the end, so the next load-more finishes with no-more-data and sends
        // no request.
        if (colla.size() == 0) {
            noMore = true;
        }

        if (page == 1) {
            collection.clear();
            collection.addAll(colla);
            mAdapter.refresh(collection);
        } else {

            collection.addAll(colla);
            // Only the new items are passed to loadMore, while collection keeps the running total.
            mAdapter.loadMore(colla);
        }
    }

    public void getCategroy() {

        RequestParams params = TrStatic.getParams("/getCategory");

        TrStatic.getWebData(params, new TrStatic.XCallBack() {

            @Override
            public void onCancelled(Callback.CancelledException arg0) {
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String s, int resultCode) {
                // The grid is replaced in full on each success, whether the call came from a
                // refresh or from a load-more.
                List colla = ResultUtil.getDataList(s, LunBoItemBean.class).getDataList();

                categoryCollection.clear();
                categoryCollection.addAll(colla);
                categoryAdapter.refresh(categoryCollection);
            }
        });
    }

    //这一段是异步停止
    private Handler handler = new Handler() {
        // Shows the text view and hides the progress bar when a message arrives.
        @Override
        public void handleMessage(final Message msg) {
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    };

    public void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                int what = msg.what;
            }
        };
    }
}
