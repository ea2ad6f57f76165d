/*
 * Shows a recommended app: a list of its screenshots under a header with icon and summary, plus a
 * download button. onCreate builds an empty AppinfoBean so the adapter has a list to bind, wires
 * the download clicks and load-more listener, then calls getRemenTuijian. That request fetches the
 * app info using the optional newId extra, replaces the bean, appends its images, attaches the
 * header and fills in icon, summary and button text. downAPP shows a download dialog through a
 * lazily built UpdateUnit that reads the bean's downUrl and name.
 */
package com.example.threelibrary.otherApp;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.AppinfoBean;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.util.DisplayUtil;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.util.UpdateUnit;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/***
 * 软件推荐页面
 */

public class TuijianActivity extends DActivity {


    //适配器
    private BaseRecyclerAdapter<AppinfoBean.ImgListBean> mAdapter;

    WrapRecyclerView recyclerView;
    View headerView;

    private int CategoryId;
    private String name;
    private String tabName;
    List<AppinfoBean> collection = new ArrayList<>();

    private int page = 1;

    private boolean noMore = false;//是否到达底部

    private String api = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuijian);
        Minit(this);
        thisActivity = this;
        steepStatusBar();

        title_text.setText("软件推荐");

        // Placeholder bean with an empty image list, so the adapter built below starts empty and
        // downAPP has a bean to read before the server answers.
        AppinfoBean = new AppinfoBean();
        AppinfoBean.ImgListBean bean = new AppinfoBean.ImgListBean();

        List<AppinfoBean.ImgListBean> list = new ArrayList<>();
        AppinfoBean.setImgList(list);


        recyclerView = (WrapRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));//StaggeredGridLayoutManager瀑布流

        // Inflated with no parent and then given explicit MATCH_PARENT/WRAP_CONTENT params, since
        // an unparented inflate drops the layout root's params; it joins the list only after data
        // arrives.
        headerView = LayoutInflater.from(this).inflate(R.layout.tuijian_app_header, null);
        // The down button lives in the activity layout, not in the header; both it and the header
        // open the download dialog.
        down = (LinearLayout)
                findViewById(R.id.down);

        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downAPP();
            }
        });


        LinearLayout.LayoutParams fl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(fl);

        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downAPP();
            }
        });

        mAdapter = new BaseRecyclerAdapter<AppinfoBean.ImgListBean>(AppinfoBean.getImgList()) {
            @Override
            protected int getMyItemViewType(AppinfoBean.ImgListBean album) {
                return R.layout.remen2;//图片通栏
            }

            @Override
            protected void onBindViewHolder(final SmartViewHolder holder, AppinfoBean.ImgListBean model, int position, int viewType) {
                // Rows without a URL bind nothing, keeping whatever the recycled holder last
                // showed.
                if (model.getUrl() != null) {
                    Uri uri = Uri.parse(model.getUrl());//将路径转换为uri

                    holder.text(R.id.app_info_text, model.getText());
                    // The image is scaled to 4/5 of the screen width; on a 1080 px wide screen
                    // that is 1080 * 4 / 5 = 864 px, with integer division applied after the
                    // multiply.
                    holder.setPhotoViewImageByScaleW(R.id.remen_img, model.getUrl(), thisActivity, DisplayUtil.getScreenWidth(context) * 4 / 5);

                }
            }
        };
        recyclerView.setAdapter(mAdapter);
        RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Load-more only advances page and closes the footer without a request;
                        // when noMore is true it shows the no-more-data footer instead.
                        if (noMore) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        page++;
                        refreshLayout.finishLoadMore();
                    }
                }, 0);

            }
        });

        getRemenTuijian();
    }


    public Activity thisActivity;

    AppinfoBean AppinfoBean;

    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";
    LinearLayout down;
    public static final String INTENT_INT_POSITION = "intent_int_position";

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Shows textView and hides progressBar on any message it receives.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    };


    /***
     * 点击下载apk
     */
    UpdateUnit updateUnit = null;


    public void downAPP() {
        // Built with the current downUrl and rebuilt after server data arrives. Later clicks reuse the same instance.
        if (updateUnit == null) {
            updateUnit = new UpdateUnit(context, AppinfoBean.getDownUrl());
        }

        // The title is the bean's name prefixed with an empty string, so a null name is shown as
        // the text null rather than throwing.
        updateUnit.setTitle("" + AppinfoBean.getName()).setMessage("点击进行下载哦").shownoticeDialog();
    }


    @Override
    protected void onDestroy() {

        // Drops the dialog helper reference together with the activity.
        updateUnit = null;
        super.onDestroy();
    }

    /***
     * 获取推荐应用信息
     */
    public void getRemenTuijian() {
        RequestParams params = TrStatic.getParams(TrStatic.API + "/appInfo");
        if (paramBundle != null) {
            // newId is sent only when the activity was started with extras; otherwise the request
            // goes out without it.
            params.addQueryStringParameter("newId", paramBundle.getString("newId"));
        }

        x.http().get(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String data) {

                // The response is parsed into a ResultBean, and its data replaces the placeholder
                // bean.
                ResultBean<AppinfoBean> ab = ResultUtil.getData(data, AppinfoBean.class);

                AppinfoBean = ab.getData();
                // Clearing updateUnit makes the next downAPP build a fresh UpdateUnit from the
                // fetched bean; a unit built before the response would still hold the empty bean's
                // download URL.
                updateUnit = null;
                // Appends the fetched images to the adapter, which was created over the
                // placeholder's empty list.
                mAdapter.loadMore(AppinfoBean.getImgList());


                // The header is attached only here, so it appears once app info has loaded.
                recyclerView.addHeaderView(headerView);


                // Icon and summary are set only when non-null, leaving the header layout's own
                // content otherwise.
                if (AppinfoBean.getIcon() != null) {
                    ImageView h_imageView = headerView.findViewById(R.id.app_icon);
                    TrStatic.setNormalImg(h_imageView, AppinfoBean.getIcon());
                }


                if (AppinfoBean.getSummary() != null) {
                    TextView intro = (TextView) headerView.findViewById(R.id.summary);
                    intro.setText(AppinfoBean.getSummary());
                }

                TextView down_text = (TextView) $(R.id.down_text);
                // The button label is the fetched name prefixed with 下載; a null name shows as
                // "null".
                down_text.setText("下載" + AppinfoBean.getName());


            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }


            @Override
            public int hashCode() {
                return super.hashCode();
            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });

    }

    @Override
    public void dobusiness(Context mContext, int code) {


    }
}
