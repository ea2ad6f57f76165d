/*
 * Shows a scrollable feed of posts for one category (mId), or for one user when listByuuid is
 * passed in, under a header that shows the category and a follow button. onCreateViewLazy reads
 * the arguments, builds the views, and sends the first getSquareList request. Later pages are
 * fetched with lastCreateTime as a cursor taken from the last loaded post. Each row holds a nested
 * image grid, like and report buttons, and a tap target that opens the detail screen.
 * getCategoryDetail runs on every resume and after each follow change, and it redraws the header
 * from server data. A post draft left in the app cache shows a failure bar with retry and cancel,
 * which work through the shared UploadCircleImageManager singleton.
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
import com.youth.banner.loader.ImageLoader;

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

/**
 * Lazy fragment that also acts as the click listener for the retry and cancel buttons of a failed
 * post, routed by view id in onClick.
 */
public class QuanziFragment extends DLazyFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    public static final String INTENT_INT_POSITION = "intent_int_position";
    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";
    /**
     * Backing list for mAdapter. Refresh replaces its contents, load-more appends, and
     * addSquareItem inserts at index 0; its last element's createTime is the load-more cursor.
     */
    List<SquareBean> collection = new ArrayList<>();

    private int position;
    private String tabName;

    private WrapRecyclerView recyclerView;
    private Button read;
    private Button ceshi;
    private TextView textView;
    private String name;
    private String CategoryId;
    /**
     * Page 1 is the only page that shows the loading popup and replaces the list instead of
     * appending.
     */
    private int page = 1;
    /**
     * Set when a response holds fewer than 20 posts, and cleared only by pull-to-refresh; while
     * true, load-more stops at once.
     */
    private boolean noMore = false;
    private ProgressBar progressBar;
    private ProgressBar mProgressbar;
    private Handler mHandler;
    public View headerView;
    FrameLayout grandFatherview;
    private Category category;
    private LoadingPopupView loading;
    private RelativeLayout failedCircleLay;

    private BaseRecyclerAdapter<SquareBean> mAdapter;
    /**
     * The first request sends the time the screen opened. Refresh sets it to the current time, and
     * load-more sets it to the createTime of the last loaded item, before each later request.
     */
    long lastCreateTime = System.currentTimeMillis();

    /**
     * Set from the arguments. When non-null the title bar is hidden, the list request gets a
     * listByuuid filter, and an empty first page shows a per-user message.
     */
    private String listByuuid = null;

    @Override protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_preview, container, false);
    }
    private DActivity dActivity = null;

    /**
     * Arguments are read before initView and getSquareList because the request uses mId and
     * listByuuid. initView must run before the adapter is built because it creates headerView,
     * which is added as the list header further down. mAdapter and refreshLayout are assigned
     * later in this method, and getSquareList's callbacks use both.
     */
    @Override protected void onCreateViewLazy(Bundle savedInstanceState) {

        super.onCreateViewLazy(savedInstanceState);

        setContentView(R.layout.fragment_square_for_quanzi);
        dActivity = (DActivity) getActivity();

        // Both arguments are optional; without them mId stays "" and is sent as an empty
        // secondCategoryMId.
        if(getArguments()!=null){
            listByuuid = getArguments().getString("listByuuid");
            mId = getArguments().getString("mId");
        }

        if(listByuuid!=null){
            findViewById(R.id.title_layout).setVisibility(View.GONE);
        }


        // Shared popup: page-1 list requests show it, and every onFinished of the list and
        // category-detail requests dismisses it.
        loading = TrStatic.getLoading(getActivity());

        // Registers for onEvent; onDestroyViewLazy unregisters it.
        EventBus.getDefault().register(this);

        initView();

        getSquareList();


        // The banner items are drawable resource ids, which BannerImageLoader casts back to int,
        // so only resource ids may be put in this list.
        Banner banner = (Banner) findViewById(R.id.banner);

        //设置图片加载器
        banner.setImageLoader(new BannerImageLoader());
        //设置图片集合
        banner.setImages(Arrays.asList(R.drawable.ic_launcher, R.drawable.ic_launcher));
        //banner设置方法全部调用完毕时最后调用
        banner.start();

        recyclerView = (WrapRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // A single-column vertical staggered grid lays the posts out as a plain vertical list.
        StaggeredGridLayoutManager mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mStaggeredGridLayoutManager);

        recyclerView.setItemViewCacheSize(100);

        // The outer list keeps up to 100 cached views and a pool with 100 slots for the
        // fragment_square_imageview type. Adapters here return a layout id as their view type, so
        // that layout id is the pool key.
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        recycledViewPool.setMaxRecycledViews(R.layout.fragment_square_imageview,100);
        recyclerView.setRecycledViewPool(recycledViewPool);

        // One pool shared by the nested image grids of all rows, so image views can move from one
        // post's grid to another's.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        viewPool.setMaxRecycledViews(R.layout.fragment_square_imageview,100);

        grandFatherview = ((FrameLayout)getActivity().getWindow().getDecorView());

        // Every view in a row has its visibility and listeners set again on each bind, because a
        // recycled row still shows the previous post's state.
        mAdapter =
                new BaseRecyclerAdapter<SquareBean>(collection) {
                    @Override
                    protected int getMyItemViewType(SquareBean item) {
                        return R.layout.item_square;
                    }

                    @Override
                    protected void onBindViewHolder(SmartViewHolder holder,
                                                    final SquareBean model, int position, int clickType) {

                        // Rows in this feed hide the category strip and always show the author
                        // header and the action bar.
                        holder.viewGroup(R.id.category).setVisibility(View.GONE);
                        holder.viewGroup(R.id.header_item).setVisibility(View.VISIBLE);
                        holder.viewGroup(R.id.action).setVisibility(View.VISIBLE);

                        // Nested scrolling is off so that drags inside the image grid scroll the
                        // outer feed.
                        WrapRecyclerView itemRecyclerView = (WrapRecyclerView)holder.viewGroup(R.id.itemRecyclerView);
                        itemRecyclerView.setNestedScrollingEnabled(false);
                        itemRecyclerView.setRecycledViewPool(viewPool);
                        itemRecyclerView.setItemViewCacheSize(100);
                        itemRecyclerView.setItemAnimator(new DefaultItemAnimator());

                        // Builds one ImgBean per image path, passing each path through
                        // TrStatic.addQiniu to get the URL that is shown and handed to the
                        // big-image screen.
                        if(model.getSImages().size()>0){
                            List<ImgBean> imgBeanList = new ArrayList<>();
                            for(int i=0;i<model.getSImages().size();i++){
                                ImgBean imgBean = new ImgBean();
                                imgBean.setImgUrl(TrStatic.addQiniu(model.getSImages().get(i)));
                                imgBeanList.add(imgBean);
                            }

                            // Column count from image count: 1 image gives 1 column, 2 or 4 give 2
                            // columns (4 makes a 2x2 block), and any other count gives 3 (5 images
                            // fill a row of 3, then 2).
                            StaggeredGridLayoutManager _mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(imgBeanList.size()==1?1:(imgBeanList.size()==2||imgBeanList.size()==4?2:3), StaggeredGridLayoutManager.VERTICAL);
                            itemRecyclerView.setLayoutManager(_mStaggeredGridLayoutManager);


                            // A holder without an image adapter gets a new one built over this
                            // post's list; otherwise the existing adapter is refreshed with the
                            // new list.
                            if (holder.baseRecyclerAdapter == null) {
                                itemRecyclerView.setAdapter(new BaseRecyclerAdapter<ImgBean>(imgBeanList) {
                                    @Override
                                    protected int getMyItemViewType(ImgBean item) {
                                        return R.layout.fragment_square_imageview;
                                    }

                                    @Override
                                    protected void onBindViewHolder(SmartViewHolder holder, ImgBean model, int position, int clickType) {
                                        // Image cells are kept out of recycling, so each bound
                                        // cell keeps the image and click target set here.
                                        holder.setIsRecyclable(false);
                                        SquareWidthImageView squareWidthImageView = holder.setNormalImg(R.id.image,model.getImgUrl(),getContext());
                                        squareWidthImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                                        // A tap opens BigImgActivity with the post's full image
                                        // list and the tapped index, so the viewer can page
                                        // through all images starting from that one.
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

                                }.setOpenAnimationEnable(false).refresh());
                            } else {
                                holder.baseRecyclerAdapter.refresh(imgBeanList);
                            }
                        } else {
                            // With no images the nested adapter is removed, so a recycled row
                            // cannot still show the previous post's pictures.
                            itemRecyclerView.setAdapter(null);
                        }


                        // A tap on the row opens SuperDetailActivity with the post's numeric id,
                        // its mId and fun=2.
                        holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(getContext(), SuperDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("id",model.getId());
                                bundle.putString("mId",model.getmId());
                                bundle.putInt("fun",2);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        });

                        // An empty avatar is replaced by a default image URL written back into the
                        // model, so later binds of the same post skip this branch.
                        if(!StringUtils.isEmpty(model.getAvatar())){

                        }else{
                            model.setAvatar("https://imgsa.baidu.com/forum/pic/item/58ebc8096b63f624f755730b8a44ebf81b4ca3a7.jpg");
                        }
                        holder.setNormalImg(R.id.header,model.getAvatar(),getContext());

                        holder.text(R.id.name,model.getNickname());
                        // createTime is a millisecond stamp turned into a date string, then into
                        // relative text. If parsing fails the time view is left as it was, which
                        // on a recycled row is the previous post's time.
                        String lastDate = TimeUtils.stampToDate(model.getCreateTime()+"");
                        try {
                            String timeStr = RelativeDateFormat.format(lastDate);
                            holder.text(R.id.time,timeStr);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // All four sections are made visible first so the type check below only
                        // has to hide; without this, a view hidden for one post would stay hidden
                        // for the next.
                        holder.viewGroup(R.id.video).setVisibility(View.VISIBLE);
                        holder.viewGroup(R.id.zuopin_wrap).setVisibility(View.VISIBLE);
                        holder.viewGroup(R.id.content).setVisibility(View.VISIBLE);
                        holder.viewGroup(R.id.img_wrap).setVisibility(View.VISIBLE);


                        if(StringUtils.isEmpty(model.getSummary())){
                            holder.viewGroup(R.id.content).setVisibility(View.GONE);
                        }else{
                            holder.text(R.id.content,model.getSummary());
                        }

                        // Type 1 shows the cover in the video view and hides the image grid; type
                        // 3 hides only zuopin_wrap; any other type hides both the grid and
                        // zuopin_wrap.
                        if(model.getStype()==1){

                            holder.setNormalImg(R.id.video,model.getCover(),getContext());
                            holder.viewGroup(R.id.img_wrap).setVisibility(View.GONE);

                        }else if(model.getStype()==3){

                            holder.viewGroup(R.id.zuopin_wrap).setVisibility(View.GONE);

                        }else{
                            holder.viewGroup(R.id.img_wrap).setVisibility(View.GONE);
                            holder.viewGroup(R.id.zuopin_wrap).setVisibility(View.GONE);
                        }


                        holder.text(R.id.discuss_total,model.getDiscuss_total());
                        holder.text(R.id.likes_total,model.getLikes_total());
                        // islike 0 shows the un-liked button; any other value shows the liked one.
                        if(model.getIslike()==0){
                            holder.viewGroup(R.id.liked).setVisibility(View.GONE);
                            holder.viewGroup(R.id.unLike).setVisibility(View.VISIBLE);
                        }else{
                            //点赞了
                            holder.viewGroup(R.id.unLike).setVisibility(View.GONE);
                            holder.viewGroup(R.id.liked).setVisibility(View.VISIBLE);
                        }


                        // The UI changes before the server answers, and squarePostLike ignores the
                        // result. The bound model is updated along with the view, so rebinds keep
                        // the state: unliking shows total-1 clamped at 0 (0 stays 0), and liking
                        // shows total+1.
                        holder.viewGroup(R.id.liked).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // When iflogin(true) returns false the click stops here, so
                                // neither the view nor the model changes.
                                if(!TrStatic.iflogin(true)){
                                    return;
                                }

                                holder.viewGroup(R.id.liked).setVisibility(View.GONE);
                                holder.viewGroup(R.id.unLike).setVisibility(View.VISIBLE);
                                //取消点赞
                                squarePostLike(model.getmId(),0);
                                model.setIslike(0);
                                model.setLikes_total(model.getLikes_total()-1>0? model.getLikes_total()-1:0);
                                holder.text(R.id.likes_total,model.getLikes_total());
                            }
                        });

                        holder.viewGroup(R.id.unLike).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(!TrStatic.iflogin(true)){
                                    return;
                                }
                                holder.viewGroup(R.id.unLike).setVisibility(View.GONE);
                                holder.viewGroup(R.id.liked).setVisibility(View.VISIBLE);
                                //点赞
                                squarePostLike(model.getmId(),1);
                                model.setIslike(1);
                                model.setLikes_total(model.getLikes_total()+1);
                                holder.text(R.id.likes_total,model.getLikes_total());
                            }
                        });

                        holder.viewGroup(R.id.report).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Files a report for this post by its mId, with the fixed codes 2
                                // and 1001.
                                TrStatic.insertReport(thisActivity,model.getmId(),2,1001);
                            }
                        });


                    }


                };

            // The header is added after the adapter is set; it holds the category image, title,
            // intro and follow button that getCategoryDetail fills.
            recyclerView.setAdapter(mAdapter);
            recyclerView.addHeaderView(headerView);

            mAdapter.setOpenAnimationEnable(false);

        refreshLayout = (RefreshLayout)findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                // Refresh restarts paging: the cursor goes back to now, page 1 makes the response
                // replace the list, and noMore is cleared so load-more works again.
                lastCreateTime = System.currentTimeMillis();
                page = 1;
                noMore = false;
                getSquareList();
                refreshlayout.setNoMoreData(false);//恢复上拉状态


            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                // Posting with zero delay runs the load on a later pass of the UI thread's message
                // loop rather than inside the listener call.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Once a short page has been seen, load-more ends at once with no request
                        // and page is not advanced.
                        if (noMore){
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        page = page + 1;

                        // The cursor is the createTime of the oldest loaded post; if the list is
                        // empty it falls back to now, the same cursor refresh uses.
                        if(collection!=null&&collection.size()>0){
                            lastCreateTime = collection.get(collection.size()-1).getCreateTime();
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
     * Sends a like (setlike 1) or unlike (setlike 0) for post mId, with fun=2 and
     * discussType=1001. Every callback is empty, so a failed request does not revert the change
     * the caller already made.
     */
    public void squarePostLike(String mId,int setlike){
        RequestParams requestParams = TrStatic.getParams(TrStatic.API+"/squarePostLike");
        requestParams.addQueryStringParameter("mId", ""+mId);
        requestParams.addQueryStringParameter("fun", ""+2);
        requestParams.addQueryStringParameter("setlike", ""+setlike);
        requestParams.addQueryStringParameter("discussType", ""+1001);


        TrStatic.getWebData(requestParams, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int flag) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cee) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

            }
        });
    }



    /**
     * Looked up from headerView by changeGuanzhuState and getCategoryDetail. guanzhu() and
     * delGuanzhu() use it, so they depend on getCategoryDetail having succeeded first.
     */
    public SuperButton guanzhu;

    /**
     * Draws the follow button: 1 gives grey text on white labelled as followed; any other value
     * gives white on light red labelled follow. The value is stored in the tag, which the click
     * listener and the onError restores read back. Nothing happens before headerView exists.
     */
    public void changeGuanzhuState(int hasGuanzhu){

        if(headerView==null){
            return;
        }

        guanzhu = (SuperButton)headerView.findViewById(R.id.guanzhu);

        if(hasGuanzhu==1){
            guanzhu.setTextColor(ContextCompat.getColor(getContext(),R.color.darkgrey));
            guanzhu.setShapeSolidColor(getResources().getColor(R.color.white)).setShapeSelectorNormalColor(getResources().getColor(R.color.white)).setShapeSelectorPressedColor(getResources().getColor(R.color.white)).setShapeStrokeColor(getResources().getColor(R.color.darkgrey));
            guanzhu.setText("已关注");
            guanzhu.setUseShape();
            guanzhu.setTag(hasGuanzhu);
        }else{
            guanzhu.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
            guanzhu.setShapeSolidColor(getResources().getColor(R.color.light_red)).setShapeSelectorNormalColor(getResources().getColor(R.color.light_red)).setShapeSelectorPressedColor(getResources().getColor(R.color.light_red)).setShapeStrokeColor(getResources().getColor(R.color.light_red));
            guanzhu.setText("关注");
            guanzhu.setUseShape();
            guanzhu.setTag(hasGuanzhu);
        }
    }

    /**
     * Fetches the category for mId and fills the header image, title, intro and follow state. It
     * also installs the click listener that unfollows or follows based on the button tag.
     * onFinished also ends any running refresh or load-more and closes the loading popup.
     */
    public void getCategoryDetail() {

        RequestParams requestParams = TrStatic.getParams("/getCategoryDetail");
        requestParams.addQueryStringParameter("mId", ""+mId);

        TrStatic.getWebData(requestParams, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int flag) {

                    ResultBean<Category> resultBean = ResultUtil.getData(result,Category.class);

                    category = resultBean.getData();

                    // category is stored even when there is no header, so the write button can
                    // still read its name.
                    if(headerView==null){
                        return;
                    }

                    SquareWidthImageView squareWidthImageView = (SquareWidthImageView)headerView.findViewById(R.id.title_img);
                    TextView item_title = (TextView)headerView.findViewById(R.id.item_title);
                    TextView intro = (TextView)headerView.findViewById(R.id.intro);
                    guanzhu = (SuperButton)headerView.findViewById(R.id.guanzhu);

                    TrStatic.setImageViewByUrl(squareWidthImageView,category.getImgUrl(),getContext());
                    TrStatic.setText(item_title,category.getName());
                    TrStatic.setText(intro,category.getDiscription());

                    changeGuanzhuState(category.getHasGuanzhu());



                    guanzhu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The tag is an Integer set by changeGuanzhuState just above; 1 means
                            // followed, so the click unfollows, and any other value follows.
                            if((Integer)guanzhu.getTag()==1){
                                delGuanzhu();
                            }else{
                                guanzhu();
                            }
                        }
                    });


            }

            @Override
            public void onCancelled(Callback.CancelledException cee) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                loading.dismiss();
            }
        });
    }





    /**
     * Banner loader that displays banner items given as drawable resource ids, center-cropped.
     */
    private class BannerImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource((int)path);
        }
    }

    public void initHandler(){
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {

                }

            }
        };
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


    }

    RefreshLayout refreshLayout;



    public String mId = "";

    /**
     * Loads one page of posts older than lastCreateTime for category mId, optionally limited to
     * listByuuid. page decides whether the result replaces or extends the list, and flag decides
     * whether it is used at all. onFinished closes the refresh and load-more indicators and the
     * popup, whatever the outcome.
     */
    public void getSquareList() {

        RequestParams requestParams = TrStatic.getParams(TrStatic.API+"/squareList");
        requestParams.addQueryStringParameter("lastCreateTime", ""+lastCreateTime);
        requestParams.addQueryStringParameter("secondCategoryMId", ""+mId);

        if(!StringUtils.isEmpty(listByuuid)){
            requestParams.addQueryStringParameter("listByuuid", ""+listByuuid);
        }

        // Only the first page blocks the screen with the loading popup; later pages use the footer
        // indicator.
        if(page==1){
            loading.show();
        }


        TrStatic.getWebData(requestParams, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int flag) {

                if(page==1) {
                    loading.dismiss();
                }

                // A response with flag 1 on a later page is dropped, so nothing is appended.
                if(page>1&&flag==1){

                }else{
                    ResultBean<SquareBean> myResult= ResultUtil.getDataList(result,SquareBean.class);
                    Collection<SquareBean> collect = myResult.getDataList();

                    // A page shorter than 20 is taken as the last one. For example, 12 posts set
                    // noMore and show the no-more-data footer; exactly 20 keeps load-more enabled.
                    if(collect.size()<20){
                        noMore = true;
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }else{
                        refreshLayout.setEnableLoadMore(true);
                    }

                    if(page==1) {

                        // The empty-feed message is shown only for flag 2 responses; when
                        // listByuuid is set, a second message about that user is shown as well.
                        if(flag==2){
                            if(collect.size()==0){
                                TrStatic.toasty("暂时还没有人发布过圈子哦");
                            }
                        }

                        if(flag==2&&!StringUtils.isEmpty(listByuuid)&&collect.size()==0){
                            TrStatic.Dtoast("该用户还没有发表过夸夸");
                        }

                        // For a flag 2 response equal to the current list by
                        // TrStatic.ObjectEqualsString, the list is kept and only redrawn;
                        // otherwise its contents are replaced by the response.
                        if(flag==2&&TrStatic.ObjectEqualsString(collection,collect)){//如果缓存了数据，而且没变化
                            Logger.d("数据相同哦");
                            mAdapter.refresh(collection);
                        } else{
                            Logger.d("数据不同哦");
                            collection.clear();
                            collection.addAll(collect);
                            mAdapter.refresh(collection);
                        }
                    }else{
                        // collection is updated along with the adapter so the next load-more reads
                        // the new oldest post as its cursor.
                        collection.addAll(collect);
                        mAdapter.loadMore(collect);
                    }
                }


            }

            @Override
            public void onCancelled(Callback.CancelledException cee) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                loading.dismiss();
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

        }
    };

    /**
     * Puts a newly published post at the top of the feed and redraws; null is ignored. onEvent
     * calls it.
     */
    public void addSquareItem(SquareBean bean){
        if(bean!=null){
            collection.add(0,bean);
            mAdapter.refresh(collection);
        }
    }

    /**
     * Follows the category: the button reads "..." until the answer comes back. Any flag 2 answer
     * sends event 10001 and reloads the category detail, which redraws the button from server
     * state. A failure restores the button from its tag. category must already be loaded, since
     * its mId is the friendUuid.
     */
    public void guanzhu(){
        guanzhu.setText("...");
        RequestParams requestParams = TrStatic.getParams("/guanzhuCategory");
        requestParams.addQueryStringParameter("friendUuid", category.getmId());

        TrStatic.getWebData(requestParams, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int flag) {

                if(flag==2){
                    ResultBean<Category> myResult= ResultUtil.getData(result,Category.class);

                    // typeCode 1 means the follow worked; any other code resets the label to the
                    // not-followed text.
                    if(myResult.getTypeCode()==1){//成功了
                        TrStatic.Dtoast("关注成功");

                        //更换UI
                        changeGuanzhuState(1);
                    }else{
                        guanzhu.setText("未关注");
                    }
                    dActivity.sendEvent(10001);
                    getCategoryDetail();

                }

            }

            @Override
            public void onCancelled(Callback.CancelledException cee) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                changeGuanzhuState((Integer)guanzhu.getTag());
            }

            @Override
            public void onFinished() {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * Unfollows the category, with the same steps as guanzhu(): the button shows "..." while
     * waiting, and a flag 2 answer sends event 10001 and reloads the category detail. Unlike
     * guanzhu(), its onFinished leaves the refresh indicators alone.
     */
    public void delGuanzhu(){
        guanzhu.setText("...");
        RequestParams requestParams = TrStatic.getParams("/delGuanzhuCategory");
        requestParams.addQueryStringParameter("friendUuid", category.getmId());

        TrStatic.getWebData(requestParams, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int flag) {

                if(flag==2){
                    ResultBean<Category> myResult= ResultUtil.getData(result,Category.class);

                    // typeCode 1 means the unfollow worked; any other code puts the followed label
                    // back.
                    if(myResult.getTypeCode()==1){//成功了
                        TrStatic.Dtoast("已取消关注");

                        //更换UI
                        changeGuanzhuState(0);

                    }else{
                        guanzhu.setText("已关注");
                    }
                    dActivity.sendEvent(10001);
                    getCategoryDetail();
                }

            }

            @Override
            public void onCancelled(Callback.CancelledException cee) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                changeGuanzhuState((Integer)guanzhu.getTag());
            }

            @Override
            public void onFinished() {

            }
        });


    }


    /**
     * Retries a failed post from the cached draft JSON. It hides the failure bar and empties the
     * three shared upload lists before refilling them, so old entries cannot mix with the draft. A
     * comma list such as "a,b" adds two entries. If a key is missing, getString throws
     * JSONException and the upload is not started, but the lists stay cleared.
     */
    private void republishCircle() {
        String jsonStr = BaseApplication.cacheController.getCache(TrStatic.getCircleKey());
        failedCircleLay.setVisibility(View.GONE);

        UploadCircleImageManager.getInstance().getUploadPicList().clear();
        UploadCircleImageManager.getInstance().getmQiniuPicList().clear();
        UploadCircleImageManager.getInstance().getmPicDateList().clear();
        try {
            JSONObject json = new JSONObject(jsonStr);
            String uploadPicsUrl = json.getString("uploadPicsUrl");
            if (uploadPicsUrl != null && !uploadPicsUrl.equals("")) {
                String[] uploadPicsUrls = uploadPicsUrl.split(",");
                for (String url : uploadPicsUrls) {
                    UploadCircleImageManager.getInstance().getUploadPicList().add(url);
                }
            }

            String qiniuPicsUrl = json.getString("qiniuPicsUrl");
            if (qiniuPicsUrl != null && !qiniuPicsUrl.equals("")) {
                String[] qiniuPicsUrls = qiniuPicsUrl.split(",");
                for (String url : qiniuPicsUrls) {
                    UploadCircleImageManager.getInstance().getmQiniuPicList().add(url);
                }
            }

            //取出内容
            String content = json.getString("content");
            //取出标签
            String selectTagsId = json.getString("selectTags");
            UploadCircleImageManager.getInstance().setContent(content);
            UploadCircleImageManager.getInstance().setSelectTags(selectTagsId);

            //开始上传
            UploadCircleImageManager.getInstance().uploadCircleImages();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the stored upload percent of a failed draft and copies it into the upload manager. If
     * the JSON has no int percent, neither the bar nor the manager changes.
     */
    private void setFailedProgress(String jsonStr) {
        int percent = 0;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            percent = jsonObject.getInt("percent");
            mProgressbar.setProgress(percent);
            UploadCircleImageManager.getInstance().setFailedPercent(percent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Null-guarded because the bar exists only after initView has run.
     */
    public void setFaileCircleVisiblity(int visiblity){
        if(failedCircleLay!=null) {
            failedCircleLay.setVisibility(visiblity);
        }
    }


    /**
     * Gives the same behaviour as the listeners set in initView, chosen by the clicked view's id.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.republish_circle_btn) {
            republishCircle();
        } else if (viewId == R.id.cancel_circle_btn) {
            cancelPublishCircle();
        }

    }

    public void updateProgressView(int percent) {
        GlobalThreadManager.runInUiThread( new Runnable() {
            @Override public void run() {

            }
        } );
    }

    /**
     * Null-guarded like setProgressVisibility, since mProgressbar is assigned only in initView.
     */
    public void updateProgressPercent(int precent) {
        if(mProgressbar!=null){
            mProgressbar.setProgress(precent);
        }

    }

    public void setProgressVisibility(int visible) {
        if(mProgressbar!=null) {
            mProgressbar.setVisibility(visible);
        }

    }


    /**
     * Drops a failed draft: it hides the bar, resets the progress and the failed percent, clears
     * the shared lists, and stores "" under the draft key. initView and the write button treat ""
     * as no pending draft.
     */
    private void cancelPublishCircle() {
        failedCircleLay.setVisibility(View.GONE);

        mProgressbar.setVisibility(View.GONE);
        mProgressbar.setProgress(0);
        UploadCircleImageManager.getInstance().setFailedPercent(0);//重置失败百分比
        UploadCircleImageManager.getInstance().getUploadPicList().clear();
        UploadCircleImageManager.getInstance().getmQiniuPicList().clear();
        UploadCircleImageManager.getInstance().getmPicDateList().clear();
        BaseApplication.cacheController.relace(new CacheManagerModel(TrStatic.getCircleKey(), ""));

    }

    /**
     * The category is fetched on every resume, so the header and follow state match the server
     * after returning from another screen.
     */
    @Override protected void onResumeLazy() {
        super.onResumeLazy();

        getCategoryDetail();
    }

    /**
     * Inflates the header with no parent because the list attaches it later as a header view. It
     * wires back, write, retry and cancel, then shows the failure bar if a draft is still cached.
     */
    public void initView() {

        headerView = LayoutInflater.from(getContext()).inflate(R.layout.quanzi_header_view,null);
        failedCircleLay = (RelativeLayout) findViewById(R.id.failed_circle_lay);
        republish_circle_btn = (ImageView) findViewById(R.id.republish_circle_btn);
        cancel_circle_btn = (ImageView) findViewById(R.id.cancel_circle_btn);
        mProgressbar = (ProgressBar) findViewById(R.id.progress_bar);
        write = (LinearLayout) findViewById(R.id.write);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppManager.getAppManager().currentActivity().finish();
            }
        });

        write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //先检查当前是否正在发表夸夸
                if (UploadCircleImageManager.getInstance().getIsUploading()) {
                    TrStatic.Dtoast(getContext(),"家园发布中，请稍后再试");
                    return;
                }

                //检查缓存
                String jsonStr = BaseApplication.cacheController.getCache(TrStatic.getCircleKey());
                // A non-empty cached draft blocks a new post until it is retried or cancelled.
                if(jsonStr!=null&&!jsonStr.equals("")){
                    TrStatic.Dtoast(getContext(),"有家园发布失败，请重试或取消");
                    return;
                }

                if(TrStatic.iflogin(true)){
                    Intent i = new Intent(getContext(), PublichCircleActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putString("mId",mId);
                    // The title is "" if the category detail has not loaded yet.
                    bundle.putString("title",category!=null?category.getName():"");
                    bundle.putBoolean("needSelectTag",true);

                    i.putExtras(bundle);

                    // Started through the activity, so request code 3302 is delivered to the
                    // activity's onActivityResult, not to this fragment's.
                    getActivity().startActivityForResult(i, 3302);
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

        // Any non-empty draft left in the cache shows the failure bar and its saved percent when
        // the view is created.
        String jsonStr = BaseApplication.cacheController.getCache(TrStatic.getCircleKey());
        if ( jsonStr!= null&&!jsonStr.equals("")) {
            failedCircleLay.setVisibility(View.VISIBLE);
            mProgressbar.setVisibility(View.VISIBLE);
            setFailedProgress(jsonStr);
        } else {
            failedCircleLay.setVisibility(View.GONE);
            mProgressbar.setVisibility(View.GONE);
        }
    }

    LinearLayout back;
    LinearLayout write;
    LinearLayout how;

    public ImageView republish_circle_btn;

    public ImageView cancel_circle_btn;

    /**
     * Handles only "publishCommentBean" events, adding the carried post to the top of the feed. If
     * the data is not a SquareBean, the cast exception is caught and a toast is shown.
     */
    @Override
    @Subscribe
    public void onEvent(EventUtil event) {

        event.getMsg();

        if("publishCommentBean".equals(event.getMsg())){
            try{
                SquareBean _squareBean = (SquareBean) event.getData();
                addSquareItem(_squareBean);
            }catch (Exception e){
                TrStatic.Dtoast("发生了什么错误，记得告诉客服哦。");
            }

        }
    }




    /**
     * Unregisters from EventBus, matching the register in onCreateViewLazy, and removes pending
     * what=1 messages from handler.
     */
    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        handler.removeMessages(1);
        EventBus.getDefault().unregister(this);
    }

}
