/*
 * Screen that fetches categories from the /moreCategory endpoint and shows them in a three-column
 * grid under a banner of two fixed images. onCreate reads the CategoryId and name extras, starts
 * the request, then builds the toolbar, banner, adapter and refresh layout. The request callback
 * appends results to collection and the adapter, and sets noMore once a response has fewer than 20
 * items. Tapping a category opens MoreListActivity with that category's id and name.
 */
package com.obrania.duchulai.more;

import android.app.Activity;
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
import com.obrania.duchulai.bean.XiquCategoryBean;
import com.obrania.duchulai.util.Static;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.MyClickListener;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.util.ResultUtil;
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

public class MoreActivity extends MActivity {

    private String CategoryId, name;
    List<XiquCategoryBean> collection = new ArrayList<XiquCategoryBean>();
    private BaseRecyclerAdapter<XiquCategoryBean> mAdapter;
    private int page = 1;//第几页
    /**
     * Becomes true once a response holds fewer than 20 items; load-more then only shows the
     * no-more-data footer.
     */
    private boolean noMore = false;//是否加载了全部
    private Activity thisActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        Minit(this,false);
        thisActivity = this;

        Intent intent = getIntent();
        intent.getExtras();
        CategoryId =  intent.getStringExtra("CategoryId");

        name =  intent.getStringExtra("name");

        // This only starts the request; its callback reads mAdapter, which is assigned further
        // down in onCreate, so the result must arrive after that point.
        getRemenTuijian(page);

        Toolbar toolbar = findViewById(R.id.toolbar);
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

        // Three spans give a three-column vertical grid.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.VERTICAL));

        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<XiquCategoryBean>(collection) {
            @Override
            protected int getMyItemViewType(XiquCategoryBean model) {
                return R.layout.item_video;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, XiquCategoryBean model, int viewType, int layoutId) {

                holder.text(R.id.remen_title, model.getName());
                if(model.getImgUrl() != null){
                    holder.setNormalImg(R.id.remen_img, model.getImgUrl(),thisActivity);
                }
            }
        }.setListener(new MyClickListener() {
            @Override
            public void onItemClick(Object tag, int position, int viewId) {
                Intent intent = new Intent();
                intent.setClass(thisActivity,MoreListActivity.class);
                Bundle bundle = new Bundle();
                // The id is turned into a String because MoreListActivity reads CategoryId with
                // getStringExtra; the tapped position is used to index collection.
                bundle.putString("CategoryId","" + collection.get(position).getId());
                bundle.putString("name",collection.get(position).getName());
                intent.putExtras(bundle);
                startActivity(intent);
            }


        }));



        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);

        // The footer starts in the no-more-data state right away.
        refreshLayout.finishLoadMoreWithNoMoreData();

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener(){
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(noMore){ //如果没有更多，直接显示全部加载
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }

                        // The page counter goes up and another request is started; finishLoadMore
                        // runs at once, not when the response arrives.
                        page = page + 1;
                        getRemenTuijian(page);
                        refreshLayout.finishLoadMore();
                    }
                }, 0);
            }
        });
    }

    public void getRemenTuijian(final int page) {
        // Request parameters are built by Static.getParams from the path alone.
        RequestParams params = Static.getParams("/moreCategory");
        x.http().get(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Example: a response of 12 items sets noMore to true and appends all 12; 20 or
                // more leaves noMore as it was.
                Collection<XiquCategoryBean> videoBeans = ResultUtil.getDataList(result,XiquCategoryBean.class).getDataList();
                    if(videoBeans.size() < 20){
                        noMore = true;
                    }
                        collection.addAll(videoBeans);
                        mAdapter.loadMore(videoBeans);
            }

            @Override
            public int hashCode() {
                return super.hashCode();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures only show a toast; collection and noMore stay unchanged.
                Toast.makeText(thisActivity, "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String result) {
                // Returning false means a cached response is not used in place of the network
                // result.
                return false;
            }
        });
    }


    @Override
    public void dobusiness(Context mContext, int requestTimes) {

    }


    /**
     * Turns each banner path, which must be an Integer drawable id, into a center-cropped image;
     * any other type throws ClassCastException at the cast.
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
