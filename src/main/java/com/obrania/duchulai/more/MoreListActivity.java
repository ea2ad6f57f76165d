/*
 * Screen listing the items of one category in a two-column grid, fetched page by page from
 * /moreCategoryList with the CategoryId extra and a page number. The first page replaces
 * collection and refreshes the adapter; later pages, requested from the load-more listener, are
 * appended. adapterList decides paging from the response size: fewer than 20 items ends paging,
 * otherwise load-more stays enabled. Tapping an item hands its RemenBean to TrIntent.toVideo.
 */
package com.obrania.duchulai.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.obrania.duchulai.MActivity;
import com.obrania.duchulai.R;
import com.obrania.duchulai.util.Static;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.RemenBean;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrIntent;
import com.example.threelibrary.util.TrStatic;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class MoreListActivity extends MActivity {

    private String CategoryId, name;
    List<RemenBean> collection = new ArrayList<RemenBean>();
    private BaseRecyclerAdapter<RemenBean> mAdapter;
    /**
     * Current page; increased before each load-more request and read by adapterList to choose
     * between replacing and appending.
     */
    private int page = 1;//第几页
    /**
     * Set once a page brings fewer than 20 items; nothing in this class sets it back to false.
     */
    private boolean noMore = false;//是否加载了全部
    private Activity thisActivity;
    RefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_using_nestedscroll_integral);
        Minit(this,false);
        thisActivity = this;

        Intent intent = getIntent();
        intent.getExtras();
        // Read as a String, matching what MoreActivity puts in, and sent unchanged as the
        // categoryId query parameter.
        CategoryId =  intent.getStringExtra("CategoryId");

        name =  intent.getStringExtra("name");

        // The callbacks use mAdapter and refreshLayout, which are assigned later in onCreate, so
        // they must not run before onCreate finishes.
        getRemenTuijian(page);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(name);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Banner banner = (Banner) findViewById(R.id.banner);
        //设置图片加载器
        banner.setImageLoader(new BannerImageLoader());
        //设置图片集合
        List<Integer> imgs = Arrays.asList(R.drawable.backgroud_color, R.drawable.backgroud_color);
        banner.setImages(imgs);
        //banner设置方法全部调用完毕时最后调用
        banner.start();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Two spans give a two-column vertical grid.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL));

        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<RemenBean>(collection) {
            @Override
            protected int getMyItemViewType(RemenBean model) {
                return R.layout.item_video;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final RemenBean model, int viewType, int layoutId) {

                holder.text(R.id.remen_title, model.getName());
                if(model.getCoverImg() != null){
                    holder.setNormalImg(R.id.remen_img, model.getCoverImg(),thisActivity);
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
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener(){
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After no-more-data is shown no next page is requested.
                        if(noMore){ //如果没有更多，直接显示全部加载
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        // The field is increased before the request, so adapterList, which reads
                        // the field, sees the same page the request asked for.
                        page = page + 1;
                        getRemenTuijian(page);
                        // This stops the spinner right away; onFinished stops it again when the
                        // response ends.
                        refreshLayout.finishLoadMore();
                    }
                }, 0);
            }
        });
    }

    /**
     * The page parameter shadows the field; the request and the type check inside the callback use
     * this value.
     */
    public void getRemenTuijian(final int page) {
        RequestParams params = Static.getParams("/moreCategoryList");
        params.addQueryStringParameter("categoryId", CategoryId);
        params.addQueryStringParameter("page", page + "");
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                // type 为 1 时只在第一页使用
                if(type == 1){
                    // Example: a type 1 result for page 3 is dropped, while any other type is
                    // applied for every page.
                    if(page == 1){
                        adapterList(result);
                    }
                }else {
                    adapterList(result);
                }

            }

            @Override
            public void onFinished() {
                // Runs after success or error, so the loading indicators stop either way.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            // Errors do nothing here beyond what onFinished does.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Example: page 1 with 20 items clears collection, fills it with those 20 and keeps load-more
     * enabled; page 2 with 7 items appends 7, sets noMore and shows the no-more-data footer, after
     * which onLoadMore sends no more requests.
     */
    public void adapterList(String result){
        Collection<RemenBean> videoBeans = ResultUtil.getDataList(result,RemenBean.class).getDataList();
        if(videoBeans.size() < 20){
            noMore = true;
            refreshLayout.finishLoadMoreWithNoMoreData();
        }else {
            refreshLayout.setEnableLoadMore(true);
        }
        if(page == 1){
            collection.clear();
            collection.addAll(videoBeans);
            mAdapter.refresh(collection);
        }else {//加载更多
            collection.addAll(videoBeans);
            mAdapter.loadMore(videoBeans);
        }

    }


    @Override
    public void dobusiness(Context mContext, int requestTimes) {

    }


    /**
     * Same loader as in MoreActivity: each banner path must be an Integer drawable id, shown
     * center-cropped.
     */
    private class BannerImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int angle = (Integer) path;
            imageView.setImageResource(angle);
        }
    }
}
