/*
 * Shows a paged, single-column list of video entries from an API path taken from the intent, or
 * the getHaokanList default, with pull-to-refresh and load-more. The refresh layout drives the
 * shared page counter and noMore flag. getRemenTuijian requests the current page, and adapterList
 * parses each response into the shared collection, replacing it on page 1 and appending on later
 * pages. Tapping a row opens it through TrIntent.toHaokanVideo. The toolbar title comes from the
 * intent's art bean when present, otherwise from its title extra.
 */
package com.example.threelibrary.video;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.RemenBean;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrIntent;
import com.example.threelibrary.util.TrStatic;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class HaokanListActivity extends DActivity {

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
    private int CategoryId;
    private RemenBean art;

    /**
     * Current page, starting at 1: load-more raises it before requesting, refresh resets it, and a
     * failed later-page request lowers it back.
     */
    private int page = 1;
    /**
     * Set once a response holds fewer than 20 items. Load-more then ends without any request until
     * refresh clears it.
     */
    private boolean noMore = false;

    private String api="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_haokan_list);
        Minit(this);

        art=((RemenBean)getIntent().getSerializableExtra("art"));

        api=getIntent().getStringExtra("api");
        // StringUtils.isEmpty covers both a missing extra and an empty string, so either case uses
        // the default list endpoint.
        if(StringUtils.isEmpty(api))api=TrStatic.API+"/getHaokanList";

        if(art==null)
            TrStatic.initToolbar(thisActivity, R.id.toolbar, true, getIntent().getStringExtra("title"));
        else
            TrStatic.initToolbar(thisActivity, R.id.toolbar, true, art.getName());

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
            // A staggered grid with a single span lays the rows out as a plain vertical list.
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        // The adapter is built over the same collection that adapterList clears and fills.
        mAdapter = new BaseRecyclerAdapter<RemenBean>(collection) {
            @Override
            protected int getMyItemViewType(RemenBean model) {
                return R.layout.item_haokan_video;
            }
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final RemenBean model, int position, int itemViewType) {
                // The title joins id and name with an underscore, e.g. id 7 and name "abc" show
                // "7_abc".
                holder.text(R.id.remen_title,model.getId()+"_"+model.getName());
                if(model.getCoverImg()!=null)holder.setNormalImg(R.id.remen_img,model.getCoverImg(),thisActivity);
                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                               @Override
                               public void onClick(View v) {
                                   TrIntent.toHaokanVideo(model);
                               }
                           });
            }

        };
        recyclerView.setAdapter(mAdapter);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                // Refresh restarts from page 1 and clears noMore, so load-more works again after
                // the list had reached its end.
                page=1;
                noMore=false;
                getRemenTuijian(page);
                refreshLayout.setNoMoreData(false);
            }
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                // A zero delay still posts the work to the layout's message queue, so it runs
                // after this listener callback returns.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Once the end is known, load-more is closed at once and the page counter
                        // is left unchanged.
                        if(noMore) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        // The counter is raised before the request, e.g. 2 becomes 3, and page 3
                        // is requested; the error path in getRemenTuijian lowers it again on
                        // failure.
                        page++;
                        getRemenTuijian(page);
                    }
                }, 0);
            }
        });
        // Initial load of page 1 when the screen opens.
        getRemenTuijian(page);
    }

    /**
     * Sends two requests with the same params: one through TrStatic.getWebData and one through
     * x.http(). Both pass page 1 results to adapterList; later pages come only from x.http().
     * adapterList reads the field page, not this
     * parameter; they match because every caller passes the field.
     */
    public void getRemenTuijian(final int page){
        // One params object, carrying the api path and the page query parameter, serves both
        // requests below.
        RequestParams params= TrStatic.getParams(api);

        params.addQueryStringParameter("page",""+page);
        TrStatic.getWebData(params,new TrStatic.XCallBack(){
            @Override
            public void onSuccess(String result, int type) {
                // A delivery of any type is applied only on page 1.
                if(type==1){
                    if(page==1)
                    adapterList(result);
                }
                else if(page==1)adapterList(result);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {}

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException e) {}

            @Override
            public void onFinished() {}
        });

        // onCache returns false, so a cached copy is not accepted in place of the network result.
        x.http().get(params, new org.xutils.common.Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                adapterList(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The counter is rolled back only for a later page that is still the current one.
                // For example, a failed page 3 request turns 3 back into 2, so the next load-more
                // asks for page 3 again. If a refresh has already reset the counter to 1 in the
                // meantime, nothing changes.
                if(page>1&&HaokanListActivity.this.page==page)HaokanListActivity.this.page--;
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Both indicators are closed whatever the outcome, because onFinished follows
                // success, error and cancel.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }
            @Override
            public boolean onCache(String result) {
                return false;
            }
        });
    }

    RefreshLayout refreshLayout;
    List<RemenBean> collection=new ArrayList<>();
    /**
     * Parses a response into RemenBean items and decides between replacing and appending by the
     * field page, not by which request delivered the response.
     */
    public void adapterList(String result){
        List<RemenBean> items = ResultUtil.getDataList(result,RemenBean.class).getDataList();
        // A short page marks the end of the data, e.g. 12 items sets noMore. A full page of 20 or
        // more keeps load-more enabled, so one more request is made even when exactly 20 items
        // remained.
        if (items.size() < 20) {
            //将不会再次触发加载更多事件
            noMore=true;
            refreshLayout.finishLoadMoreWithNoMoreData();
        }else refreshLayout.setEnableLoadMore(true);

        // Page 1 can arrive twice, once from each request. Clearing before adding keeps the second
        // delivery from duplicating rows.
        if (page == 1) {
            collection.clear();
            collection.addAll(items);
            mAdapter.refresh(collection);
            int totalPage = items.size();
        } else {
            collection.addAll(items);
            mAdapter.loadMore(items);

        }

    }

    @Override
    public void dobusiness(Context mContext, int starttype) {

    }

    /**
     * ui消息处理
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    };
}
