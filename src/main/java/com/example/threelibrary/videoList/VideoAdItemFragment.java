/*
 * Lazily built tab page that fills a single-column list with feed ads from the TTAdNative SDK,
 * using the ad slot id passed in its arguments. The first load, refresh and load-more all call
 * getRemenTuijian, which requests three express ads. Each loaded ad is rendered and stored in
 * adsList, and a placeholder RemenBean of type 1001 is appended to collection for it;
 * onBindViewHolder matches the two lists by position. The refresh indicators close one second
 * after a non-empty or failed ad result. Destroying the lazy view destroys every stored ad and
 * empties both lists.
 */
package com.example.threelibrary.videoList;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.example.threelibrary.R;
import com.example.threelibrary.ad.toutiao.TTAdManagerHolder;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.RemenBean;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.util.UIUtils;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.shizhefei.fragment.LazyFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class VideoAdItemFragment extends LazyFragment {

    /**
     * 声明
     */
    public static final String INTENT_INT_POSITION = "intent_int_position";
    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";

    /**
     * 控件
     */
    private TextView textView;
    private ProgressBar progressBar;

    /**
     * 字段
     */
    private String tabName;
    private BaseRecyclerAdapter<RemenBean> mAdapter;
    private String name;
    private String category;
    private int CategoryId;

    /**
     * Set by refresh and load-more and read by adapterList. getRemenTuijian does not use its
     * value.
     */
    private int page = 1;
    private boolean noMore = false;

    @Override
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_preview, container, false);
    }

    /**
     * 懒加载创建页面，列表中展示广告。
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        // These keys match the arguments set by VideoCategoryWrapFragment's pager adapter.
        // haokanAdId becomes the code id of the ad slot.
        tabName = getArguments().getString(INTENT_STRING_TABNAME);
        CategoryId = getArguments().getInt("CategoryId");
        category = getArguments().getString("category");
        haokanAdId = getArguments().getString("haokanAdId");

        setContentView(R.layout.fragment_video_item_item);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new BaseRecyclerAdapter<RemenBean>(collection) {
            @Override
            protected int getMyItemViewType(RemenBean model) {
                // remenType 1001 marks an ad placeholder row, which gets the express-ad layout;
                // every other row uses the remen layout.
                if (model.getRemenType() == 1001) {
                    return R.layout.listitem_ad_native_express;
                }
                return R.layout.remen;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final RemenBean model, int position, int itemViewType) {
                // Every row, ad or not, shows its adapter position in the num view.
                holder.text(R.id.num, position);
                if (model.getRemenType() == 1001) {
                    // The ad is looked up by the row's adapter position. This index matches only
                    // while every earlier row is an ad placeholder added together with its ad. A
                    // position past the end of adsList leaves the container empty.
                    if (adsList != null && adsList.size() > position) {
                        View adView = adsList.get(position).getExpressAdView();
                        if (adView != null) {
                            // A view can have only one parent in Android, so the ad view is
                            // detached from its previous container, such as a recycled holder,
                            // before it is added here.
                            if (adView.getParent() != null)
                                ((ViewGroup) adView.getParent()).removeView(adView);
                            ((FrameLayout) holder.viewGroup(R.id.iv_listitem_express)).removeAllViews();
                            ((FrameLayout) holder.viewGroup(R.id.iv_listitem_express)).addView(adsList.get(position).getExpressAdView());
                        }
                    } else {
                        ((FrameLayout) holder.viewGroup(R.id.iv_listitem_express)).removeAllViews();
                    }
                }
            }
        };
        recyclerView.setAdapter(mAdapter);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                // Refresh sets page to 1 and reopens load-more. It then requests another ad batch,
                // which is appended like any other.
                page = 1;
                getRemenTuijian(page);
                refreshLayout.setNoMoreData(false);
            }

            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                // A zero delay defers the work to the layout's message queue, after this callback
                // returns.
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


    /**
     * The page argument is not used; every call simply requests another batch of ads.
     */
    public void getRemenTuijian(int page) {
        initAdListen();
    }

    List<TTNativeExpressAd> adsList = new ArrayList<>();
    public String haokanAdId = null;

    public void initAdListen() {
        // The accepted size is the screen width in dp with a height of 0, and three ads are
        // requested per call.
        float feedExpressWidth = UIUtils.getScreenWidthDp(getContext());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(haokanAdId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(feedExpressWidth, 0)
                .setAdCount(3)
                .build();

        // A new TTAdNative is created from the application context on every request.
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(getApplicationContext());
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // On error no rows are added. The message is logged and both indicators close
                // after 1000 ms on xUtils' task thread.
                Logger.d(message);
                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                }, 1000);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result shows a toast and closes the indicators immediately
                // instead of after the one-second delay.
                if (ads == null || ads.isEmpty()) {
                    TrStatic.Dtoast("没有数据");
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    return;
                }
                // Listeners are set and rendering is started before the placeholders reach the
                // adapter.
                bindAdListener(ads);
                List<RemenBean> items = new ArrayList<>();
                // One placeholder per ad, added in the same order. For example, 3 ads add 3
                // type-1001 rows and grow adsList by 3, which keeps row and ad indexes aligned.
                for (TTNativeExpressAd ad : ads) {
                    RemenBean item = new RemenBean();
                    item.setRemenType(1001);
                    items.add(item);
                    adsList.add(ad);
                }
                collection.addAll(items);
                mAdapter.loadMore(items);
                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                }, 1000);
            }
        });
    }

    /**
     * Gives each ad an interaction listener whose callbacks do nothing, then calls render() on it.
     */
    private void bindAdListener(List<TTNativeExpressAd> ads) {
        for (TTNativeExpressAd ad : ads) {
            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {

                }

                @Override
                public void onAdShow(View view, int type) {
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {

                }
            });
            ad.render();
        }
    }


    RefreshLayout refreshLayout;
    List<RemenBean> collection = new ArrayList<>();

    /**
     * Parses a result into rows. A cached result (isCache 1) for a page after the first is dropped
     * without parsing, e.g. on page 3. On page 1, a result with isCache 2 whose content
     * TrStatic.ObjectEqualsString finds equal to the current collection is skipped. Any other
     * page-1 result replaces the list, and later pages append.
     */
    public void adapterList(String result, Integer isCache) {
        if (page > 1 && isCache == 1) {
            return;
        }
        List<RemenBean> items = ResultUtil.getDataList(result, RemenBean.class).getDataList();
        if (page == 1) {
            if (isCache == 2 && TrStatic.ObjectEqualsString(collection, items)) {
                Logger.d("数据相同哦");
                return;
            } else {
                Logger.d("数据不同哦");
                collection.clear();
                collection.addAll(items);
                mAdapter.refresh(collection);
            }
        } else {
            collection.addAll(items);
            mAdapter.loadMore(items);
        }
    }

    /**
     * ui消息处理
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
        // Pending messages with what 1 are removed so the handler does not run after the view is
        // gone.
        handler.removeMessages(1);
        // Every SDK ad is destroyed before the list is cleared. collection is cleared too, so rows
        // and ads start again from index 0 together.
        for (TTNativeExpressAd ad : adsList) {
            ad.destroy();
        }
        adsList.clear();
        collection.clear();
    }
}
