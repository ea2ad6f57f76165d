/*
 * Presents a single recommended app: its images as a one-column list under a header with icon and
 * summary, plus a download button. onCreate installs a placeholder AppinfoBean with an empty image
 * list, binds the adapter to it, then calls getRemenTuijian. The success handler swaps in the
 * server's bean, feeds its images to the adapter, adds and fills the header and labels the
 * download button. Taps on the down button or the header go to downAPP, which shows an UpdateUnit
 * download dialog titled with the app's name. Load-more only advances page and closes its
 * indicator.
 */
package com.obrania.duchulai.otherApp;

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

import com.obrania.duchulai.MActivity;
import com.obrania.duchulai.R;
import com.obrania.duchulai.util.Static;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.AppinfoBean;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.util.DisplayUtil;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.UpdateUnit;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class TuijianActivity extends MActivity {
    /**
     * Set to this in onCreate and handed to the image loader for every bound row.
     */
    public Activity thisActivity;
    List<AppinfoBean> collection = new ArrayList<>();
    /**
     * The app being shown, a placeholder until the response replaces it; its download URL, name,
     * icon, summary and image list feed the dialog, header and rows.
     */
    AppinfoBean AppinfoBean;
    WrapRecyclerView recyclerView;
    private int page = 1;
    private boolean noMore = false;
    /**
     * Rows are the app's images, not a list of apps.
     */
    private BaseRecyclerAdapter<AppinfoBean.ImgListBean> mAdapter;
    private String api = "";
    private String tabName, name;
    private int CategoryId;
    public static final String INTENT_INT_POSITION = "intent_int_position";
    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";


    /**
     * Download dialog helper, built lazily by downAPP and set to null on destroy.
     */
    UpdateUnit updateUnit = null;
    View headerView;
    private TextView textView;
    private ProgressBar progressBar;

    LinearLayout down;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_piece);
        Minit(this);
        thisActivity = this;
        steepStatusBar();
        title_text.setText("软件推荐");
        // The placeholder gives the adapter a list to bind to before the response exists.
        AppinfoBean = new AppinfoBean();
        new AppinfoBean.ImgListBean();
        AppinfoBean.setImgList(new ArrayList<AppinfoBean.ImgListBean>());
        //列表
        recyclerView = (WrapRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

       // One column, so the staggered grid behaves as a plain vertical list.
       recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        // Inflated without a parent, so it has no layout params until they are set below; it joins
        // the list only after the response arrives.
        headerView = LayoutInflater.from(this).inflate(R.layout.tuijian_app_header, null);
        // The down button and the header both open the same download dialog.
        down=findViewById(R.id.down);
        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                downAPP();

            }
        });

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the header spans the full width and is
        // as tall as its content.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        headerView.setLayoutParams(layoutParams);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downAPP();

            }
        });

        // Bound to the placeholder's empty image list; rows arrive through loadMore once the
        // response is parsed.
        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<AppinfoBean.ImgListBean>(AppinfoBean.getImgList()) {

            @SuppressWarnings("unchecked")
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, AppinfoBean.ImgListBean model, int position, int itemType) {
                // Rows without an image URL are left unbound, their text included.
                if (model.getUrl() != null) {
                    Uri uri = Uri.parse(model.getUrl());
                    holder.text(R.id.app_info_text, model.getText());
                    // Images are scaled to four fifths of the screen width, e.g. 864 px on a
                    // screen 1080 px wide.
                    holder.setPhotoViewImageByScaleW(R.id.remen_img, model.getUrl(), thisActivity, DisplayUtil.getScreenWidth(context) * 4 / 5);
                }
            }

            @Override
            protected int getMyItemViewType(AppinfoBean.ImgListBean t) {
                return R.layout.remen2;
            }
        });

        final RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (noMore) {
                            refreshLayout.finishLoadMoreWithNoMoreData();//设置之前是否检测全部加载完毕
                            return;
                        }
                        page++;
                        refreshLayout.finishLoadMore();//传入false表示加载失败
                    }
                }, 0);
            }
        });
        getRemenTuijian();

    }

    public void downAPP() {
        // Built with the download URL known at the tap. Later taps reuse it until the response
        // arrives, which clears it so the next tap uses the real URL.
        if (updateUnit == null)
            updateUnit = new UpdateUnit(context, AppinfoBean.getDownUrl());
        // Title and message are set again on every tap before the dialog is shown, so the name
        // matches the bean held at that moment.
        updateUnit.setTitle("" + AppinfoBean.getName()).setMessage("点击进行下载哦").shownoticeDialog();
    }

    @Override
    protected void onDestroy() {

        updateUnit = null;
        super.onDestroy();
    }

    @Override
    public void dobusiness(Context mContext, int requestCode) {

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    };

    public void getRemenTuijian() {
        /*头部部分*/
        RequestParams params = Static.getParams(Static.API + "/appInfo");
        // Asks the server for app record 3, the only app this screen shows.
        params.addQueryStringParameter("id", "3");

        x.http().get(params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                // Returning false keeps xUtils from settling for a cached copy, so the network
                // reply is what gets parsed.
                return false;
            }

            @Override
            public void onSuccess(String result) {
                // The reply is parsed into a ResultBean whose data is the AppinfoBean that
                // replaces the placeholder.
                ResultBean resultBean = ResultUtil.getData(result, AppinfoBean.class);
                AppinfoBean = (AppinfoBean) resultBean.getData();
                updateUnit = null;
                // The new bean's images are appended to the adapter, which held none until now.
                mAdapter.loadMore(AppinfoBean.getImgList());
                // The header is added only here, so it never shows unless a response succeeds.
                recyclerView.addHeaderView(headerView);
                // A missing icon or summary leaves the header's layout defaults in place.
                if (AppinfoBean.getIcon() != null)
                    Static.setNormalImg((ImageView) headerView.findViewById(R.id.app_icon), AppinfoBean.getIcon());
                if (AppinfoBean.getSummary() != null)
                    ((TextView) headerView.findViewById(R.id.summary)).setText(AppinfoBean.getSummary());
                ((TextView) $(R.id.down_text)).setText("下載" + AppinfoBean.getName());

            }

            // A failure is ignored: the placeholder stays, the list remains empty and no header
            // appears.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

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
