/*
 * Shows the same kind of paged category video list, with native express ads mixed in. Rows whose
 * remenType is 1001 are ad slots, filled with the rendered ad at their adPosition in adsList. All
 * other rows are video cards. initAdListen asks the ad SDK for three ads, and bindAdListener
 * renders each one. Every successful render adds its ad to adsList and refreshes the adapter after
 * 200 ms, so slots that were empty can pick up ads as they arrive. Ads build up across loads and
 * are destroyed in onDestroyViewLazy.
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
import com.example.threelibrary.util.TrIntent;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.util.UIUtils;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.shizhefei.fragment.LazyFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class VideoVideoAdItemFragment extends LazyFragment {

    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";
    public static final String INTENT_INT_POSITION = "intent_int_position";
    RefreshLayout refreshLayout;
    List<RemenBean> collection = new ArrayList<>();
    private int CategoryId;
    private BaseRecyclerAdapter<RemenBean> mAdapter;
    private String tabName;
    private TextView textView;
    private ProgressBar progressBar;
    private String name;
    private String category;
    private int page = 1;
    private boolean noMore = false;

    /**
     * Ad code id taken from the arguments. It is used as the AdSlot code id and is also sent to
     * the server. If it is absent, `haokanAdId + ""` sends the text "null".
     */
    public String haokanAdId = null;
    /**
     * Read from the arguments (0 if absent) and only forwarded to the server as a query parameter.
     */
    public int remenType = 0;

    @Override
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_preview, container, false);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        tabName = getArguments().getString(INTENT_STRING_TABNAME);
        CategoryId = getArguments().getInt("CategoryId");
        category = getArguments().getString("category");
        haokanAdId = getArguments().getString("haokanAdId");
        remenType = getArguments().getInt("remenType");
        setContentView(R.layout.fragment_video_item_item);

        final RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new BaseRecyclerAdapter<RemenBean>(collection) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, RemenBean model, int position, int viewType) {

                // 1001 marks an ad-slot row. It must agree with getMyItemViewType so that this
                // holder was inflated with the express-ad frame.
                if (model.getRemenType() == 1001) {



                    // adPosition indexes adsList, so a slot stays empty until enough ads have
                    // rendered. For example, adPosition 4 needs five rendered ads. The delayed
                    // refresh after each render rebinds the slot.
                    if (adsList != null && adsList.size() > model.getAdPosition()) {
                        Integer adPosition=model.getAdPosition();
                        View expressAdView =adsList.get(adPosition).getExpressAdView();
                        if(expressAdView!=null){
                            // A view can have only one parent, and addView throws
                            // IllegalStateException otherwise. The ad view is therefore detached
                            // from the frame of any earlier holder before it is added here.
                            if (expressAdView.getParent() != null) {
                                ((ViewGroup) (expressAdView.getParent())).removeView(expressAdView);
                            }
                            ((FrameLayout) holder.viewGroup(R.id.iv_listitem_express)).removeAllViews();
                            ((FrameLayout) holder.viewGroup(R.id.iv_listitem_express)).addView(adsList.get(adPosition).getExpressAdView());
                        }

                    } else {
                        ((FrameLayout) holder.viewGroup(R.id.iv_listitem_express)).removeAllViews();
                    }

                }else{
                    holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TrIntent.toHaokanVideoBeta(model);
                        }
                    });

                    holder.text(R.id.remen_title, model.getTitle());

                    // Rows without an author show the app name instead.
                    if(model.getVideoAuthor()!=null){
                        holder.text(R.id.author, model.getVideoAuthor());
                    }else{
                        holder.text(R.id.author, TrStatic.getAppName());
                    }

                    if(model.getCoverImg()!=null){
                        holder.setNormalImg(R.id.remen_img, model.getCoverImg(), getContext());
                    }

                }
            }

            @Override
            protected int getMyItemViewType(RemenBean remenBean) {
                // Ad-slot rows and video rows use different layouts, which keeps their holders
                // from being recycled into each other.
                if (remenBean.getRemenType() == 1001) {
                    return R.layout.listitem_ad_native_express;
                } else {
                    return R.layout.item_video_heng_ad;
                }
            }
        };
        mRecyclerView.setAdapter(mAdapter);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                page = 1;
                getRemenTuijian(page);
                refreshlayout.setNoMoreData(false);//恢复上拉状态
            }

            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (noMore) {
                            refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                            return;
                        }
                        page++;
                        getRemenTuijian(page);
                    }
                }, 0);
            }
        });

        // Both this call and the one inside getRemenTuijian run, so the first load sends two ad
        // requests.
        initAdListen();
        getRemenTuijian(page);


    }

    public void getRemenTuijian(final int page) {
        // Every page load and refresh requests three more ads. adsList is cleared only when
        // the view is destroyed, so earlier ads stay reachable by index.
        initAdListen();
        String url = TrStatic.API + "/getHaokanList";
        RequestParams params = TrStatic.getParams(url);

        params.addQueryStringParameter("category", category + "");
        params.addQueryStringParameter("page", page + "");
        params.addQueryStringParameter("CategoryId", CategoryId + "");
        params.addQueryStringParameter("haokanAdId", haokanAdId + "");
        params.addQueryStringParameter("remenType", remenType + "");
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int code) {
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
                // Rolls back only if the page has not changed since this request. For example,
                // page 3 failing while page is 3 leaves page at 2. Page 1 is never decremented.
                if (page > 1 && VideoVideoAdItemFragment.this.page == page) {
                    VideoVideoAdItemFragment.this.page--;
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Both finish calls run after success, error or cancellation, so the refresh
                // indicators always stop.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }
        });
    }

    public void initAdListen() {
        // Ads are requested at the full screen width in dp, with 0 as the accepted height.
        float expressViewWidth = UIUtils.getScreenWidthDp(getContext());
        float expressViewHeight = 0;


        //创建TTAdNative对象
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(getApplicationContext());
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(haokanAdId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setAdCount(3) //请求广告数量为3条
                .setIsAutoPlay(false)
                .build();
        //请求广告，调用feed广告异步请求接口，加载广告操作
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.d(message);

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result leaves adsList as it was.
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                bindAdListener(ads);
            }
        });
    }

    /**
     * Rendered ads, in the order their renders succeeded; adPosition values index into this list.
     * The fragment owns these ads and destroys them when the view is torn down.
     */
    List<TTNativeExpressAd> adsList = new ArrayList<>();

    private void bindAdListener(List<TTNativeExpressAd> ads) {
        for (final TTNativeExpressAd ad : ads) {
            //设置广告互动监听回调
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
                    // Only ads that render successfully are added. Indexes follow the order in
                    // which renders finish, not the order of the requests, and failed renders take
                    // no index.
                    adsList.add(ad);
                    // After 200 ms, a full adapter refresh rebinds every row, including ad slots
                    // that were empty before.
                    x.task().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.refresh();
                        }
                    }, 200);

                }
            });
            // render() works asynchronously. The interaction listener is set first so that
            // onRenderSuccess is delivered.
            ad.render();
        }
    }

    public void adapterList(String result,Integer code){
        // Second guard: once this.page is past 1, code-1 data never touches the list.
        if (this.page > 1 && code == 1) {
            return;
        }

        List<RemenBean> tmpcollection = ResultUtil.getDataList(result, RemenBean.class).getDataList();
        if (page == 1) {
            // On page 1, a code-2 result equal to the current list leaves everything untouched.
            // Any other result replaces the list.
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
        handler.removeMessages(1);
        // Each ad is destroyed and the list is emptied, so a recreated view starts with no ads and
        // its adPosition values point at newly loaded ones.
        for (TTNativeExpressAd ad : adsList) {
            ad.destroy();
        }
        adsList.clear();
    }
}
