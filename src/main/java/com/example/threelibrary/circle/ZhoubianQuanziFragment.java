/*
 * Shows a feed of nearby posts, fetched page by page from "/zhoubianSquareList", under a header
 * filled from "/zhoubianSquareDetail", with like, report, follow and banner views.
 * onCreateViewLazy reads the arguments, registers with EventBus, builds the views through
 * initView, asks for the first page and then wires the adapter and the pull-to-refresh and
 * load-more listener. The listener and getSquareList share page, lastCreateTime, noMore and
 * collection, which together work as a time cursor over the feed. A post that failed to publish is
 * kept as JSON in the cache under TrStatic.getCircleKey(). The failed bar lets the user republish
 * it through the UploadCircleImageManager singleton or cancel it.
 */
package com.example.threelibrary.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.allen.library.SuperButton;
import com.example.threelibrary.AppManager;
import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.DLazyFragment;
import com.example.threelibrary.R;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.detail.SuperDetailActivity;
import com.example.threelibrary.img.BigImgActivity;
import com.example.threelibrary.manager.QiniuManager.GlobalThreadManager;
import com.example.threelibrary.manager.QiniuManager.UploadCircleImageManager;
import com.example.threelibrary.model.Category;
import com.example.threelibrary.model.ImgBean;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.SquareBean;
import com.example.threelibrary.mysql.CacheManagerModel;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.RelativeDateFormat;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TimeUtils;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.view.SquareWidthImageView;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.youth.banner.Banner;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class ZhoubianQuanziFragment extends DLazyFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    //Intent传值的两个属性
    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";
    public static final String INTENT_INT_POSITION = "intent_int_position";

    RefreshLayout refreshLayout;
    private Handler mHandler;
    private BaseRecyclerAdapter<SquareBean> mAdapter;
    private WrapRecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView textView;
    private String tabName;
    private int position;
    FrameLayout grandFatherview;
    /**
     * Backing list for mAdapter: getSquareList replaces its contents on page 1 and appends on
     * later pages, and addSquareItem inserts at index 0; it is cleared in place rather than
     * reassigned, so the adapter keeps working on the same instance.
     */
    List<SquareBean> collection = new ArrayList<>();
    /**
     * Page counter: 1 means a fresh load, which shows the loading dialog and replaces the list;
     * any higher value appends.
     */
    private int page = 1;
    /**
     * Set when a response holds fewer than 20 posts; the refresh handler clears it, and while it
     * is set load-more ends at once without a request.
     */
    private boolean noMore = false;
    /**
     * True while a list request is in flight; getCategoryDetail's onFinished reads it so the
     * detail call does not stop the refresh indicators while the list is still loading.
     */
    private boolean listLoading = false;
    private String CategoryId;
    /**
     * Cursor sent as lastCreateTime: a refresh resets it to the current time, and load-more sets
     * it to the createTime of the last post shown.
     */
    long lastCreateTime = System.currentTimeMillis();
    private LoadingPopupView loading;
    /**
     * Taken from the arguments; when non-null the title bar is hidden, and when non-empty an empty
     * first page shows an extra toast.
     */
    private String listByuuid = null;
    LinearLayout write;
    LinearLayout back;
    LinearLayout how;
    private DActivity dActivity = null;
    /**
     * Sent as typeId by both the list and the detail requests, and passed on to the publish
     * screen.
     */
    public String mId = "";
    public String detailType = "";
    private RelativeLayout failedCircleLay;
    public ImageView cancel_circle_btn;
    public ImageView republish_circle_btn;
    private ProgressBar mProgressbar;

    public SuperButton guanzhu;

    public View headerView;
    /**
     * Stays null until a detail response arrives; until then the write button does nothing, and
     * guanzhu/delGuanzhu read its mId.
     */
    private Category category;

    @Override
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup parent) {
        // Inflates layout_preview without attaching it to parent.
        return inflater.inflate(R.layout.layout_preview, parent, false);
    }

    private Button ceshi , read;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_square_for_zhoubian);
        dActivity = (DActivity) getActivity();
        // Every argument is optional; a missing key leaves the field null, and the requests then
        // send the text "null".
        if(getArguments() != null ){
            listByuuid = getArguments().getString("listByuuid");
            mId = getArguments().getString("mId");
            detailType = getArguments().getString("detailType");
        }

        if(listByuuid != null){
            findViewById(R.id.title_layout).setVisibility(View.GONE);
        }

        loading = TrStatic.getLoading(getActivity());
        // Registration pairs with the unregister in onDestroyViewLazy and lets onEvent receive
        // newly published posts.
        EventBus.getDefault().register(this);
        initView();
        getSquareList();
        // The banner gets two drawable resource ids; BannerImageLoader casts each path to Integer,
        // so only resource ids may be passed here.
        Banner banner = findViewById(R.id.banner);
        //设置banner样式
        banner.setImageLoader(new BannerImageLoader());
        //设置图片集合
        banner.setImages(Arrays.asList(R.drawable.ic_launcher, R.drawable.ic_launcher));
        //banner设置方法全部调用完毕时最后调用
        banner.start();

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A staggered grid with one column lays the posts out as a plain vertical list.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setItemViewCacheSize(100);
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        // 设置特定的View视图类型的缓存大小  setMaxRecycledViews也就是我们设置的缓存大小
        recycledViewPool.setMaxRecycledViews(R.layout.fragment_square_imageview, 100);

        recyclerView.setRecycledViewPool(recycledViewPool);

        // This pool is shared by every row's nested image list, so image cells can be reused
        // across rows instead of each row holding its own.
        RecyclerView.RecycledViewPool recycledViewPool2 = new RecyclerView.RecycledViewPool();
        // 设置特定的View视图类型的缓存大小  setMaxRecycledViews也就是我们设置的缓存大小
        recycledViewPool2.setMaxRecycledViews(R.layout.fragment_square_imageview, 100);

        grandFatherview = (FrameLayout) getActivity().getWindow().getDecorView();
        // The adapter is built over collection itself, so changes to collection become visible
        // after refresh or loadMore is called.
        mAdapter = new BaseRecyclerAdapter<SquareBean>(collection) {

            // 多类型布局关联的数据类
            @Override
            protected int getMyItemViewType(SquareBean model) {
                // Every post uses the item_square layout, so there is only one view type.
                return R.layout.item_square;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, SquareBean model, int position, int viewType) {
                // Rows are recycled, so each bind sets these visibilities again instead of relying
                // on what the previous binding left.
                holder.viewGroup(R.id.category).setVisibility(View.GONE);
                holder.viewGroup(R.id.header_item).setVisibility(View.VISIBLE);
                holder.viewGroup(R.id.action).setVisibility(View.VISIBLE);

                WrapRecyclerView itemRecyclerView = (WrapRecyclerView) holder.viewGroup(R.id.itemRecyclerView);

                // With nested scrolling off, the inner image grid does not take scroll gestures
                // from the outer feed.
                itemRecyclerView.setNestedScrollingEnabled(false);

                // 设置ViewPool
                itemRecyclerView.setRecycledViewPool(recycledViewPool2);
                itemRecyclerView.setItemViewCacheSize(100);

                itemRecyclerView.setItemAnimator(new DefaultItemAnimator()); // 设置动画

                // Each image path of the post is turned into an ImgBean through the TrStatic URL
                // helper, and the new list is then shown in the row's inner grid.
                if (model.getSImages().size() > 0) {
                    List<ImgBean> imgBeanList = new ArrayList<>();
                    for (int i = 0; i < model.getSImages().size(); i++) {
                        ImgBean imgBean = new ImgBean();
                        imgBean.setImgUrl(TrStatic.addQiniu((String) model.getSImages().get(i)));
                        imgBeanList.add(imgBean);
                    }

                    // The column count follows the image count: 1 image gives 1 column, 2 or 4
                    // give 2 (so 4 images form a 2x2 grid), and 3, 5 or more give 3.
                    int column = 3;
                    if (imgBeanList.size() == 1) {
                        column = 1;
                    } else if (imgBeanList.size() == 2 || imgBeanList.size() == 4) {
                        column = 2;
                    }

                    StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(column, StaggeredGridLayoutManager.VERTICAL);
                    itemRecyclerView.setLayoutManager(staggeredGridLayoutManager);

                    // If the holder has no baseRecyclerAdapter, a new image adapter over
                    // imgBeanList is attached; otherwise that adapter receives the new list
                    // through refresh.
                    if (holder.baseRecyclerAdapter == null) {
                        itemRecyclerView.setAdapter(
                                new BaseRecyclerAdapter<ImgBean>(imgBeanList) {
                                    @Override
                                    protected int getMyItemViewType(ImgBean model) {
                                        return R.layout.fragment_square_imageview;
                                    }

                                    @Override
                                    protected void onBindViewHolder(SmartViewHolder holder, ImgBean model, int position, int viewType) {
                                        // Image cells are marked non-recyclable, so the shared
                                        // pool does not take them back.
                                        holder.setIsRecyclable(false);
                                        holder.setNormalImg(R.id.image, model.getImgUrl(), getContext()).setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        // A tap opens BigImgActivity with the whole image list of
                                        // this post and the index of the tapped image, e.g.
                                        // position 2 for the third picture.
                                        holder.viewGroup(R.id.image).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent();
                                                intent.setClass(getContext(), BigImgActivity.class);
                                                intent.putExtra("imgBeanList", (Serializable) imgBeanList);
                                                intent.putExtra("position", position);
                                                getActivity().startActivity(intent);
                                            }
                                        });
                                    }
                                }
                                        .setOpenAnimationEnable(false)
                                        .refresh()
                        );
                    } else {
                        // 设置新的数据
                        holder.baseRecyclerAdapter.refresh(imgBeanList);
                    }
                } else {
                    // A post without images clears the inner adapter, so images from an earlier
                    // binding of this recycled row are not shown.
                    itemRecyclerView.setAdapter(null);
                }

                // A tap on the row opens SuperDetailActivity with the post's id and mId and fun
                // set to 2.
                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), SuperDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", model.getId());
                        bundle.putString("mId", model.getmId());
                        bundle.putInt("fun", 2);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });


                // An empty avatar is replaced by a fixed default URL and written back onto the
                // model, so later binds of the same post skip this branch.
                String headerUrl = model.getAvatar();
                if(StringUtils.isEmpty(headerUrl)){
                    headerUrl = "https://imgsa.baidu.com/forum/pic/item/58ebc8096b63f624f755730b8a44ebf81b4ca3a7.jpg";
                    model.setAvatar(headerUrl);
                }
                holder.setNormalImg(R.id.header, model.getAvatar(), getContext());
                holder.text(R.id.name, model.getNickname());
                // createTime is first turned into a date string and then into relative text; if
                // parsing fails, the time view keeps whatever text it already had.
                String date = TimeUtils.stampToDate(model.getCreateTime() + "");

                try {
                    String v = RelativeDateFormat.format(date);
                    holder.text(R.id.time, v);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // All four blocks are made visible first and then hidden by post type: stype 1
                // loads the cover into video and hides img_wrap; stype 3 hides only zuopin_wrap;
                // any other value hides both img_wrap and zuopin_wrap, so only video stays
                // visible.
                holder.viewGroup(R.id.video).setVisibility(View.VISIBLE);
                holder.viewGroup(R.id.zuopin_wrap).setVisibility(View.VISIBLE);
                holder.viewGroup(R.id.content).setVisibility(View.VISIBLE);
                holder.viewGroup(R.id.img_wrap).setVisibility(View.VISIBLE);
                if(StringUtils.isEmpty(model.getSummary())){
                    holder.viewGroup(R.id.content).setVisibility(View.GONE);
                }else{
                    holder.text(R.id.content, model.getSummary());
                }
                if(model.getStype() == 1){
                    //视频
                    holder.setNormalImg(R.id.video, model.getCover(), getContext());
                    holder.viewGroup(R.id.img_wrap).setVisibility(View.GONE);
                }else if(model.getStype() == 3){
                    //作品
                    holder.viewGroup(R.id.zuopin_wrap).setVisibility(View.GONE);
                }else{
                    //图片
                    holder.viewGroup(R.id.img_wrap).setVisibility(View.GONE);
                    holder.viewGroup(R.id.zuopin_wrap).setVisibility(View.GONE);
                }

                holder.text(R.id.discuss_total, model.getDiscuss_total());
                holder.text(R.id.likes_total, model.getLikes_total());
                // islike 0 shows the unLike button; any other value shows liked.
                if(model.getIslike() == 0){
                    holder.viewGroup(R.id.liked).setVisibility(View.GONE);
                    holder.viewGroup(R.id.unLike).setVisibility(View.VISIBLE);
                }else{
                    holder.viewGroup(R.id.unLike).setVisibility(View.GONE);
                    holder.viewGroup(R.id.liked).setVisibility(View.VISIBLE);
                }

                // The toggle is optimistic: the buttons flip before the request is sent, and the
                // request's outcome never changes them back. The click also updates the model's
                // likes_total and islike.
                holder.viewGroup(R.id.liked).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The post is only changed when TrStatic.iflogin(true) returns true.
                        if (TrStatic.iflogin(true)) {
                            holder.viewGroup(R.id.liked).setVisibility(View.GONE);
                            holder.viewGroup(R.id.unLike).setVisibility(View.VISIBLE);
                            ZhoubianQuanziFragment.this.squarePostLike(model.getmId(), 0);
                            // The count is clamped at zero: 1 becomes 0, and 0 would become -1 but
                            // stays 0.
                            int total = model.getLikes_total() - 1;
                            if(total <=0){
                                total = 0;
                            }
                            model.setLikes_total(total);
                            model.setIslike(0);
                            holder.text(R.id.likes_total, total);
                        }
                    }
                });

                // Mirror of the liked handler: it sends setlike 1, raises the count by one and
                // sets islike to 1.
                holder.viewGroup(R.id.unLike).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TrStatic.iflogin(true)) {
                            holder.viewGroup(R.id.unLike).setVisibility(View.GONE);
                            holder.viewGroup(R.id.liked).setVisibility(View.VISIBLE);
                            ZhoubianQuanziFragment.this.squarePostLike(model.getmId(), 1);
                            // This adds one to likes_total and shows it.
                            model.setLikes_total(model.getLikes_total() + 1);
                            model.setIslike(1);
                            holder.text(R.id.likes_total, model.getLikes_total());
                        }
                    }
                });

                holder.viewGroup(R.id.report).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The report uses the post's mId, with
                        // discussType 1001, the same value likes send.
                        TrStatic.insertReport(thisActivity, model.getmId(), 2, 1001);
                    }
                });
            }

        };

        // The header view is added after the adapter is set, on the WrapRecyclerView, which places
        // it above the posts.
        recyclerView.setAdapter(mAdapter);
        recyclerView.addHeaderView(headerView);
        mAdapter.setOpenAnimationEnable(false);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // One listener handles both gestures: a refresh restarts the cursor from now, and a
        // load-more moves it to the oldest loaded post.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // All three values are reset before the request, so getSquareList treats the
                // response as page 1 and replaces the list.
                lastCreateTime = System.currentTimeMillis();
                noMore = false;
                page = 1;
                getSquareList();
                // Clears the no-more-data state that an earlier short page may have set.
                refreshlayout.setNoMoreData(false);
            }

            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                // A delay of 0 still posts the work, so it runs on a later pass of the main
                // message loop rather than inside the callback.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (noMore) {
                            refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                            return;
                        }
                        // page is raised before the request so that getSquareList's checks treat
                        // the response as an append.
                        page++;
                        // If the last loaded post has createTime T, the next request sends
                        // lastCreateTime=T; with an empty list it falls back to the current time.
                        if(collection != null && collection.size() > 0){
                            SquareBean squareBean = collection.get(collection.size() -1);
                            lastCreateTime = squareBean.getCreateTime();
                        }else{
                            lastCreateTime = System.currentTimeMillis();
                        }

                        getSquareList();
                    }
                }, 0);
            }
        });
    }

    /**
     * Sends a like (setlike 1) or unlike (setlike 0) for the post mId, with fun 2 and discussType
     * 1001; every callback is empty, so the result has no effect on the view.
     */
    public void squarePostLike(String mId, int setlike) {
        RequestParams Params = TrStatic.getParams(TrStatic.API + "/squarePostLike");
        Params.addQueryStringParameter("mId", "" + mId);
        Params.addQueryStringParameter("fun", "2");
        Params.addQueryStringParameter("setlike", setlike + "");
        Params.addQueryStringParameter("discussType", "1001");
        TrStatic.getWebData(Params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Loads banner items that are drawable resource ids; the path is cast to Integer, so any other
     * type throws ClassCastException.
     */
    private class BannerImageLoader extends com.youth.banner.loader.ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource((Integer) path);
        }
    }

    /**
     * Inflates the header and finds the failed-publish views, then wires the back, write,
     * republish and cancel buttons and shows the failed bar if a failed post is cached.
     */
    public void initView(){

        LayoutInflater mInflater = LayoutInflater.from(getContext()); // 指定 Inflater 的上下文
        headerView =  mInflater.inflate(R.layout.quanzi_header_view, null);

        failedCircleLay =  (RelativeLayout) findViewById(R.id.failed_circle_lay);
        republish_circle_btn =  findViewById(R.id.republish_circle_btn);
        cancel_circle_btn =  findViewById(R.id.cancel_circle_btn);
        mProgressbar =  findViewById(R.id.progress_bar);

        write = (LinearLayout) findViewById(R.id.write);

        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes whichever activity AppManager reports as current.
                AppManager.getAppManager().currentActivity().finish();
            }
        });
        // The checks run in this order: an upload in progress shows a toast, a cached failed post
        // shows a toast, a category that is not loaded yet returns silently, and only after a
        // login check is the publish screen opened.
        write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UploadCircleImageManager.getInstance().getIsUploading()){
                    TrStatic.Dtoast(getContext(), "家园发布中，请稍后再试");
                    return;
                }
                String circleData = BaseApplication.cacheController.getCache(TrStatic.getCircleKey());
                if(circleData != null && !circleData.equals("")){
                    TrStatic.Dtoast(getContext(), "有家园发布失败，请重试或取消");
                    return;
                }
                if (category == null) {
                    return;
                }
                if (TrStatic.iflogin(true)) {
                    Intent intent = new Intent(getContext(),PublichCircleActivity.class);
                    Bundle bundle =new Bundle();
                    bundle.putString("mId",mId);
                    bundle.putString("title",category.getName());
                    bundle.putBoolean("needSelectTag",true);
                    intent.putExtras(bundle);
                    // The request is started from the host activity with code 3302, so its result
                    // is delivered to that activity's onActivityResult.
                    getActivity().startActivityForResult(intent, 3302);
                }
            }
        });

        republish_circle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                republishCircle();
            }
        });

        cancel_circle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPublishCircle();
            }
        });

        // A non-empty cache entry means an earlier publish failed; the bar and the progress are
        // shown with the percent saved in that JSON.
        String circleData = BaseApplication.cacheController.getCache(TrStatic.getCircleKey());
        if(circleData != null && !circleData.equals("")){
            failedCircleLay.setVisibility(View.VISIBLE);
            mProgressbar.setVisibility(View.VISIBLE);
            setFailedProgress(circleData);
        }else{
            failedCircleLay.setVisibility(View.GONE);
            mProgressbar.setVisibility(View.GONE);
        }
    }

    /**
     * Loads one page of posts for the current cursor; page decides whether the result replaces or
     * extends collection, and onFinished always stops the indicators and clears listLoading.
     */
    public void getSquareList(){
        RequestParams Params = getDParams(TrStatic.API + "/zhoubianSquareList");
        Params.addQueryStringParameter("lastCreateTime", "" + lastCreateTime);
        Params.addQueryStringParameter("typeId", "" + mId);
        Params.addQueryStringParameter("detailType", "" + detailType);

        // The blocking loading dialog is only shown for the first page; load-more relies on the
        // refresh layout's own footer.
        if (page == 1) {
            //首次进入获取网络中的新数据
            loading.show();
        }
        listLoading = true;
        TrStatic.getWebData(Params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                if (page == 1) {
                    loading.dismiss();
                }
                if (page > 1 && type == 1) {
                    // type 1 results after the first page are skipped
                } else {
                    // After parsing the result, the batch size sets the paging state: a batch of
                    // 20 or more keeps load-more enabled, while 13, for example, sets noMore, so
                    // the next load-more stops without a request.
                    ResultBean<SquareBean> resultBean = ResultUtil.getDataList(result, SquareBean.class);
                    Collection<SquareBean> list = resultBean.getDataList();
                    if (list.size() < 20) {
                        noMore = true;
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.setEnableLoadMore(true);
                    }
                    // On page 1, a type 2 result that is empty shows a toast, and one more toast
                    // follows when a user id was given.
                    if (page == 1) {
                        if (type == 2 && list.size() == 0) {
                            TrStatic.toasty("暂时还没有人发布过内容哦");
                        }
                        if (type == 2 && !StringUtils.isEmpty(listByuuid) && list.size() == 0) {
                            TrStatic.Dtoast("该用户还没有发表过夸夸");
                        }
                        // If a type 2 result matches the current list according to
                        // ObjectEqualsString, the list is kept and only redrawn; otherwise it is
                        // cleared and refilled in place.
                        if (type == 2 && TrStatic.ObjectEqualsString(collection, list)) {
                            Logger.d("数据相同哦");
                            mAdapter.refresh(collection);
                        } else {
                            Logger.d("数据不同哦");
                            // 清除历史数据
                            collection.clear();
                            collection.addAll(list);
                            mAdapter.refresh(collection);
                        }
                    } else {
                        // Later pages go to the end of collection and are handed to the adapter's
                        // loadMore.
                        collection.addAll(list);
                        mAdapter.loadMore(list);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {}
            @Override
            public void onFinished() {
                // onFinished runs whatever the outcome, so the indicators and the loading dialog
                // are cleared even on error or cancel.
                listLoading = false;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                loading.dismiss();
            }
        });
    }

    /**
     * Loads the category shown in the header; onResumeLazy calls it on each resume, and it runs
     * again after each follow change.
     */
    public void getCategoryDetail(){
        RequestParams Params = getDParams(TrStatic.API + "/zhoubianSquareDetail");
        Params.addQueryStringParameter("lastCreateTime", "" + lastCreateTime);
        Params.addQueryStringParameter("typeId", "" + mId);
        Params.addQueryStringParameter("detailType", "" + detailType);

        TrStatic.getWebData(Params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                ResultBean<Category> resultBean = ResultUtil.getData(result, Category.class);
                // category is stored before the headerView check, so the write button and the
                // follow requests can use it even when the header is not filled.
                category = resultBean.getData();

                if(headerView == null){
                    return;
                }

                SquareWidthImageView img = (SquareWidthImageView) headerView.findViewById(R.id.title_img);
                TextView c_name = (TextView) headerView.findViewById(R.id.item_title);
                TextView intro = (TextView) headerView.findViewById(R.id.intro);
                // Stored in the field so that guanzhu and delGuanzhu can change the button's text.
                guanzhu = (SuperButton) headerView.findViewById(R.id.guanzhu);


                TrStatic.setImageViewByUrl(img, category.getImgUrl(), getContext());
                TrStatic.setText(c_name, category.getName());
                TrStatic.setText(intro, category.getDiscription());
                // The button is styled and tagged from hasGuanzhu first and then set to GONE.
                changeGuanzhuState(category.getHasGuanzhu());
                guanzhu.setVisibility(View.GONE);
                guanzhu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag written by changeGuanzhuState picks the action: 1 unfollows, any
                        // other value follows.
                        if((int)guanzhu.getTag() == 1){
                            delGuanzhu();
                        }else{
                            guanzhu();
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // While the list request is still running, its own onFinished stops the indicators
                // instead.
                if (!listLoading) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    loading.dismiss();
                }
            }
        });
    }

    /**
     * Styles the follow button: 1 gives white fill with dark grey text and stroke, any other value
     * gives light red fill with white text. setUseShape is called after the colours so they take
     * effect, and the value goes into the tag for the click handler.
     */
    public void changeGuanzhuState(int hasGuanzhu){
        if(headerView == null){
            return;
        }
        guanzhu = (SuperButton) headerView.findViewById(R.id.guanzhu);
        if(hasGuanzhu == 1){
            guanzhu.setTextColor(ContextCompat.getColor(getContext(), R.color.darkgrey));
            guanzhu.setShapeSolidColor(getResources().getColor(R.color.white));
            guanzhu.setShapeSelectorNormalColor(getResources().getColor(R.color.white));
            guanzhu.setShapeSelectorPressedColor(getResources().getColor(R.color.white));
            guanzhu.setShapeStrokeColor(getResources().getColor(R.color.darkgrey));
            //不要忘记对butten使用button.setUseShape();
            guanzhu.setText("已关注");
            guanzhu.setUseShape();
            guanzhu.setTag(hasGuanzhu);
        }else{
            guanzhu.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            guanzhu.setShapeSolidColor(getResources().getColor(R.color.light_red));
            guanzhu.setShapeSelectorNormalColor(getResources().getColor(R.color.light_red));
            guanzhu.setShapeSelectorPressedColor(getResources().getColor(R.color.light_red));
            guanzhu.setShapeStrokeColor(getResources().getColor(R.color.light_red));
            //不要忘记对butten使用button.setUseShape();
            guanzhu.setText("关注");
            guanzhu.setUseShape();
            guanzhu.setTag(hasGuanzhu);
        }
    }
    /**
     * Puts a new post at the top of the feed and redraws; null is ignored.
     */
    public void addSquareItem(SquareBean squareBean){
        if(squareBean != null){
            collection.add(0,squareBean);
            mAdapter.refresh(collection);
        }
    }

    /**
     * Follows the loaded category by its mId. It needs category and guanzhu, so it can only run
     * after a detail response; the button shows "..." until the reply arrives.
     */
    public void guanzhu() {


        guanzhu.setText("...");

        RequestParams Params = TrStatic.getParams("/guanzhuCategory");
        Params.addQueryStringParameter("friendUuid", category.getmId());

        TrStatic.getWebData(Params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                // Only type 2 results are handled; any other type leaves the button showing "...".
                if (type != 2) {
                    return;
                }
                ResultBean<Category> resultBean = ResultUtil.getData(result, Category.class);
                // typeCode 1 means success; otherwise the button text is reset without restyling.
                if (resultBean.getTypeCode() == 1) {
                    TrStatic.Dtoast("关注成功");
                    changeGuanzhuState(1);
                } else{
                    guanzhu.setText("未关注");
                }
                // Event 10001 is sent through the host activity, and the detail is loaded again so
                // the header follows the server's state.
                dActivity.sendEvent(10001);
                getCategoryDetail();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * Mirror of guanzhu for unfollowing: on typeCode 1 it restyles to state 0, otherwise it
     * restores the followed text, and then it sends the same event and reloads the detail.
     */
    public void delGuanzhu() {
        guanzhu.setText("...");
        RequestParams Params = TrStatic.getParams("/delGuanzhuCategory");
        Params.addQueryStringParameter("friendUuid", category.getmId());

        TrStatic.getWebData(Params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                if (type != 2) {
                    return;
                }
                ResultBean<Category> resultBean = ResultUtil.getData(result, Category.class);
                if (resultBean.getTypeCode() == 1) {
                    TrStatic.Dtoast("已取消关注");
                    changeGuanzhuState(0);
                } else {
                    guanzhu.setText("已关注");
                }
                dActivity.sendEvent(10001);
                getCategoryDetail();
            }
            @Override
            public void onError(Throwable throwable, boolean b) {}
            @Override
            public void onCancelled(Callback.CancelledException e) {}
            @Override
            public void onFinished() {}
        });
    }

    /**
     * Rebuilds the failed post from its cached JSON and starts the upload again. The keys
     * uploadPicsUrl, qiniuPicsUrl, content and selectTags are required; a missing key throws
     * JSONException, which is only printed, so the lists may be partly filled and no upload
     * starts.
     */
    private void republishCircle(){

        String circleData = BaseApplication.cacheController.getCache(TrStatic.getCircleKey());
        failedCircleLay.setVisibility(View.GONE);
        // The manager is a singleton, so its three lists are cleared first to keep images from an
        // earlier attempt out of this one.
        UploadCircleImageManager.getInstance().getUploadPicList().clear();
        UploadCircleImageManager.getInstance().getmQiniuPicList().clear();
        UploadCircleImageManager.getInstance().getmPicDateList().clear();
        try {
            JSONObject jsonObject = new JSONObject(circleData);
            String uploadPicsUrl =   jsonObject.getString("uploadPicsUrl");
            if(uploadPicsUrl != null && !uploadPicsUrl.equals("")){
                // Stored as comma-separated text: "a,b" becomes two entries in the list.
                String[] urlList = uploadPicsUrl.split(",");
                for(String url:urlList){
                    UploadCircleImageManager.getInstance().getUploadPicList().add(url);
                }
            }
            String qiniuPicsUrl =   jsonObject.getString("qiniuPicsUrl");
            if(qiniuPicsUrl != null && !qiniuPicsUrl.equals("")){
                String[] urlList = qiniuPicsUrl.split(",");
                for(String url:urlList){
                    UploadCircleImageManager.getInstance().getmQiniuPicList().add(url);
                }
            }
            String uploadContent =   jsonObject.getString("content");
            String selectTags =   jsonObject.getString("selectTags");
            UploadCircleImageManager.getInstance().setContent(uploadContent);
            UploadCircleImageManager.getInstance().setSelectTags(selectTags);

            UploadCircleImageManager.getInstance().uploadCircleImages();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads the saved integer percent, shows it on the bar and hands it to the upload manager; a
     * malformed entry is only printed.
     */
    private void setFailedProgress(String circleData){
        try {
            JSONObject jsonObject = new JSONObject(circleData);
            int failedPercent = jsonObject.getInt("percent");
            mProgressbar.setProgress(failedPercent);
            UploadCircleImageManager.getInstance().setFailedPercent(failedPercent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The null check allows calls before initView has found the view.
     */
    public void setFaileCircleVisiblity(int isVisibility){
        if(failedCircleLay != null){
            failedCircleLay.setVisibility(isVisibility);
        }
    }

    public void updateProgressView(final int percent){

        GlobalThreadManager.runInUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
    /**
     * Ignored until initView has set mProgressbar.
     */
    public void updateProgressPercent(int percent){
        if(mProgressbar != null){
            mProgressbar.setProgress(percent);
        }
    }

    public void setProgressVisibility(int visibility){
        if(mProgressbar != null){
            mProgressbar.setVisibility(visibility);
        }
    }

    /**
     * The category detail is loaded again on each resume, so the header shows follow state changed
     * elsewhere.
     */
    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        getCategoryDetail();
    }

    /**
     * A "publishCommentBean" event carries a new post, which is put at the top of the feed; a cast
     * failure is caught and shown as a toast.
     */
    @Override
    @Subscribe
    public void onEvent(EventUtil eventBean) {
        String action = eventBean.getMsg();
        if ("publishCommentBean".equals(action)) {
            try {
                SquareBean squareBean = (SquareBean) eventBean.getData();
                addSquareItem(squareBean);

            } catch (Exception e) {
                TrStatic.Dtoast("发生了什么错误，记得告诉客服哦。");
            }
        }

    }
    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Pending messages with what 1 are removed, and the EventBus registration from
        // onCreateViewLazy is undone when the view goes away.
        handler.removeMessages(1);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Does the same as the listeners set in initView, dispatching on the view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.republish_circle_btn) {
            republishCircle();
        } else if (id == R.id.cancel_circle_btn) {
            cancelPublishCircle();
        }
    }

    /**
     * Hides the failed bar, zeroes the progress and the manager's state, and writes an empty
     * string under the circle key through relace, which the non-empty checks in initView and the
     * write button read as no failed post.
     */
    private void cancelPublishCircle(){
        failedCircleLay.setVisibility(View.GONE);
        mProgressbar.setVisibility(View.GONE);
        mProgressbar.setProgress(0);
        UploadCircleImageManager.getInstance().setFailedPercent(0);
        UploadCircleImageManager.getInstance().getUploadPicList().clear();
        UploadCircleImageManager.getInstance().getmQiniuPicList().clear();
        UploadCircleImageManager.getInstance().getmPicDateList().clear();
        CacheManagerModel cacheManagerModel = new CacheManagerModel(TrStatic.getCircleKey(),"");
        BaseApplication.cacheController.relace(cacheManagerModel);
    }

    public void initHandler(){
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
            }
        };
    }

    /**
     * 初始化Handler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Handling any message shows textView and hides progressBar.
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    };

    // 点击调用父类接口（OnItemClickListener），实现点击事件。
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

}
