/*
 * Shows one category's items in a two-column grid that grows page by page, with the category id
 * and title taken from the "CategoryId" and "name" intent extras. onCreate requests page 1, titles
 * the toolbar, starts a banner of fixed drawables and binds the adapter to the shared collection.
 * Each load-more gesture raises page and calls getRemenTuijian. Its success handler parses the
 * reply, appends the beans to collection and to the adapter, and sets noMore when a page comes
 * back short. A failure rolls page back, and tapping an item opens it through TrIntent.toVideo.
 */
package com.obrania.duchulai.nav.Category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.obrania.duchulai.MActivity;
import com.obrania.duchulai.R;
import com.obrania.duchulai.util.Static;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.MyClickListener;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.RemenBean;
import com.example.threelibrary.util.TrIntent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import org.xutils.x;

public class CategoryActivity extends MActivity {
    /**
     * Every loaded bean in page order; the adapter is built on this collection and each successful
     * response appends to it.
     */
    Collection<RemenBean> collection = new ArrayList<>();
    /**
     * Last page requested, starting at 1; load-more raises it before the request and a failed
     * request lowers it again.
     */
    private int page = 1;
    /**
     * Becomes true once a page holds fewer than 20 beans and is never reset, after which load-more
     * only reports that nothing is left.
     */
    private boolean noMore = false;
    private BaseRecyclerAdapter<RemenBean> mAdapter;
    private String CategoryId;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_using_nestedscroll_integral);
        Minit(this, false);
        Intent intent = getIntent();
        intent.getExtras();
        CategoryId = intent.getStringExtra("CategoryId");
        name = intent.getStringExtra("name");
        // Page 1 is requested before the views exist; xUtils answers on a later main-thread
        // callback, by which point onCreate has assigned mAdapter.
        getRemenTuijian(page);
        //初始化标题栏
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(name);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //轮播图
        Banner mBanner = findViewById(R.id.banner);
        mBanner.setImageLoader(new BannerImageLoader());
        // The banner gets two drawable ids as its paths, which is the only path type
        // BannerImageLoader accepts.
        List<Integer> images = Arrays.asList(R.drawable.backgroud_color, R.drawable.backgroud_color);
        mBanner.setImages(images);
        mBanner.start();
        //列表
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Two columns filled top to bottom, each new item going to whichever column is currently
        // shorter.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new BaseRecyclerAdapter<RemenBean>(collection) {
            @SuppressWarnings("unchecked")
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, RemenBean model, int position, int itemType) {
                holder.text(R.id.remen_title, model.getName());
                // Items without a cover skip the image call, while the title is always set.
                if (model.getCoverImg() != null)
                    holder.setNormalImg(R.id.remen_img, model.getCoverImg(), thisActivity);
            }

            @Override
            protected int getMyItemViewType(RemenBean t) {
                // Every item uses the same video layout, so the layout id serves as the single
                // view type.
                return R.layout.item_video;
            }
        }.setListener(new MyClickListener() {
            @Override
            public void onItemClick(Object model, int position, int viewType) {
                final List<RemenBean> solutions = new ArrayList<>(collection);
                // The listener receives the model as Object, so it is cast back to RemenBean
                // before the video is opened.
                TrIntent.toVideo((RemenBean) model);
            }

        });
        recyclerView.setAdapter(mAdapter);

        //列表基本用法
        final RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                // Posted with zero delay, so the check runs on a later pass of the main loop
                // rather than inside the listener call.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (noMore) {
                            refreshLayout.finishLoadMoreWithNoMoreData();//设置之前是否检测全部加载完毕
                            return;
                        }
                        // page is raised before the request: with page 2 loaded this asks for page
                        // 3, and onError sets it back if that fails.
                        page++;
                        getRemenTuijian(page);

                        // The indicator closes at once without waiting for the response; new items
                        // appear when onSuccess adds them.
                        refreshLayout.finishLoadMore();//传入false表示加载失败
                    }
                }, 0);
            }
        });
    }

    /**
     * Loads banner images from resource ids: the Object path is unboxed to int, so any path that
     * is not an Integer would throw ClassCastException.
     */
    private class BannerImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource((int) path);
        }
    }

    @Override
    public void dobusiness(Context mContext, int flag) {


    }

    public void getRemenTuijian(final int page) {

        // The path carries category and page, e.g. CategoryId "7" with page 2 gives
        // "/getYouKuXiqu/7/2".
        RequestParams params = Static.getParams("/getYouKuXiqu/" + CategoryId + "/" + page);
        x.http().get(params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                // Returning false tells xUtils not to trust a cached copy, so the network reply is
                // what reaches onSuccess.
                return false;
            }

            @Override
            public void onSuccess(String result) {
                String data = Static.formatResult(result);
                Collection<RemenBean> beans = new Gson().fromJson(data, new TypeToken<List<RemenBean>>() {
                }.getType());
                // A full page has 20 beans; a reply of 13 marks the end, while exactly 20 lets the
                // next load-more request another page.
                if (beans.size() < 20)
                    noMore = true;
                collection.addAll(beans);
                mAdapter.loadMore(beans);


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Uses the failed page number from the parameter: if page 3 fails, the field
                // becomes 2, so the next load-more asks for page 3 again.
                CategoryActivity.this.page = page - 1;
                Toast.makeText(CategoryActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {


            }
        });
    }



}
