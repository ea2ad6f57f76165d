/*
 * Shows a single-column list of menu categories fetched from the appsTemp endpoint, and opens a
 * recommendation screen for some of them. onCreate sets up the toolbar, the RecyclerView with an
 * adapter built over the shared collection list, and a load-more listener, then requests the first
 * page. getRemenTuijian appends each response to collection, refreshes the adapter and sets noMore
 * when a response comes back short.
 */
package com.example.threelibrary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.arialyy.aria.core.Aria;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.MenuCategory;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.otherApp.TuijianActivity;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class AppsActivity extends DActivity {
    public static final String INTENT_INT_POSITION = "intent_int_position";
    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";

    List<MenuCategory> collection = new ArrayList<>();
    private BaseRecyclerAdapter<MenuCategory> mAdapter;
    private int CategoryId;//分类ID
    private String tabName;
    private int page = 1;
    private ProgressBar progressBar;

    private TextView textView;

    /**
     * Becomes true once a response carries fewer than 20 items. After that, load-more ends with
     * the no-more-data state instead of fetching.
     */
    private boolean noMore = false;

    private String api = "";
    private String name;

    /**
     * Shows textView and hides progressBar for any message it handles, whatever the message
     * contains.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_more);

        Minit(this);
        // Registers this activity with Aria's download manager so it can receive download
        // callbacks.
        Aria.download(this).register();

        // The toolbar title is taken from the "title" intent extra.
        TrStatic.initToolbar(thisActivity,R.id.toolbar,true,getIntent().getStringExtra("title"));

        api = getIntent().getStringExtra("api");
        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // One span with orientation 1 (StaggeredGridLayoutManager.VERTICAL) gives a plain vertical
        // single-column list.
        int spanCount = 1;                       // 列数
        int orientation = 1;
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount, orientation));
        // Adapter
        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<MenuCategory>(collection) {
            @Override
            protected int getMyItemViewType(MenuCategory model) {

                // Every item uses the same item_shadow layout, so all rows share one view type.
                return R.layout.item_shadow;
            }


            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final MenuCategory model, int position, int type) {
                holder.text(R.id.app_name, model.getName());

                // Image loading is skipped when the model has no image URL.
                if(model.getImgUrl()!=null) {
                    holder.setNormalImg(R.id.app_img, model.getImgUrl(), thisActivity);
                }

                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Bundle bundle = new Bundle();
                        Intent intent = new Intent();

                        // Only items whose remenType is 1003 navigate, and clicks on any other
                        // item do nothing. The item's value is passed to TuijianActivity as the
                        // newId extra.
                        if(model.remenType== 1003){
                            intent.setClass(thisActivity, TuijianActivity.class);
                            bundle.putString("newId",model.getValue());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                });
            }
        });

        //上拉加载
        RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        // Load-more, pull-to-refresh and over-scroll are all switched off here, so the listener
        // below runs only if load-more is enabled later.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // A zero delay runs the body on a later pass of the layout's message queue rather
                // than inside the callback itself.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Once noMore is set, the footer switches to the no-more-data state and no
                        // request is made.
                        if(noMore){
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        // page advances before the request, for example from 1 to 2.
                        // finishLoadMore is called right away, without waiting for the
                        // asynchronous response.
                        page = page+1;
                        getRemenTuijian(page);
                        refreshLayout.finishLoadMore();
                    }
                },0);
            }
        });



        //获取推荐数据
        getRemenTuijian(page);

    }




    /*获取热门推荐数据*/
    public void getRemenTuijian(int page){
        // Builds the request for appsTemp under TrStatic.API and runs it through
        // TrStatic.getWebData, which reports back through the callbacks below.
        RequestParams params = TrStatic.getParams(TrStatic.API+"/appsTemp");
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result,int isCache) {
                // Parses the JSON result into a list of MenuCategory models.
                ResultBean<MenuCategory> dataList = ResultUtil.getDataList(result,MenuCategory.class);
                //如果后台数据小于20，则没有更多数据
                if(dataList.getDataList().size()<20){
                    // A response shorter than 20 items, say 12, marks the end of the data, so
                    // later load-more calls stop fetching.
                    noMore = true;
                }
                // Received items are both appended to collection, the list the adapter was built
                // on, and passed to refresh.
                collection.addAll(dataList.getDataList());
                mAdapter.refresh(dataList.getDataList());
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures show a short toast asking the user to check the network and try again.
                Toast.makeText(thisActivity, "加载失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) { }
            @Override
            public void onFinished() { }
        });
    }



    /**
     * Required by DActivity; this screen does no work here.
     */
    @Override
    public void dobusiness(Context mContext, int starid) {
    }
}
