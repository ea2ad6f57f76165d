/*
 * Shows a paged, pull-to-refresh feed of posts fetched from the "/recentPhotos" endpoint, each
 * card holding an avatar, relative time, summary, a nested photo grid and like and report buttons.
 * onCreateViewLazy reads the "listByuuid" and "fun" arguments, registers with EventBus, wires the
 * failed-publish bar through initView, requests the first page, and then builds the banner, the
 * list adapter and the refresh listener. The fields page, lastCreateTime and noMore are shared by
 * the refresh and load-more listener and getRemenTuijian: refresh resets the page and cursor, and
 * load-more advances the page and moves the cursor to the last item. The collection list backs
 * mAdapter; it is replaced on page 1 and appended to on later pages. A failed circle publish
 * cached under TrStatic.getCircleKey() can be retried or dropped from the bar, and both paths work
 * on the lists of the shared UploadCircleImageManager instance.
 */
package com.example.threelibrary.photo;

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

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.DLazyFragment;
import com.example.threelibrary.R;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.circle.PublichCircleActivity;
import com.example.threelibrary.detail.SuperDetailActivity;
import com.example.threelibrary.manager.QiniuManager.GlobalThreadManager;
import com.example.threelibrary.manager.QiniuManager.UploadCircleImageManager;
import com.example.threelibrary.model.Photo;
import com.example.threelibrary.model.SquareBean;
import com.example.threelibrary.mysql.CacheManagerModel;
import com.example.threelibrary.photo.addPhoto.AddPhotoActivity;
import com.example.threelibrary.util.RelativeDateFormat;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TimeUtils;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Acts as a click listener whose onClick routes the republish and cancel button ids to the same
 * methods that initView attaches directly to those buttons.
 */
public class RecentPhotosFragment extends DLazyFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    public final static String INTENT_INT_POSITION = "intent_int_position";
    public final static String INTENT_STRING_TABNAME = "intent_String_tabName";
    private String CategoryId;
    private String name;
    private int position;
    private String tabName;
    /**
     * When a message arrives it shows textView and hides progressBar; onDestroyViewLazy removes
     * pending messages with what == 1 from this handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 停止刷新
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    };


    public RecentPhotosFragment() {

    }


    RefreshLayout refreshLayout;
    List<SquareBean> collection = new ArrayList<>();
    private BaseRecyclerAdapter<SquareBean> mAdapter;

    /**
     * One-based page index sent as "page"; the refresh listener sets it back to 1, and load-more
     * increments it before each request.
     */
    private int page = 1;
    /**
     * Set by getRemenTuijian when a response holds fewer than 20 items; while it is true,
     * load-more ends at once without a request.
     */
    private boolean noMore = false;
    /**
     * Cursor sent as "lastCreateTime"; it starts at the current epoch milliseconds, refresh sets
     * it to now again, and load-more sets it to the create time of the last loaded item.
     */
    long lastCreateTime = System.currentTimeMillis();
    private Handler mHandler;

    private ProgressBar progressBar;
    private Button ceshi;
    private Button read;
    private TextView textView;
    /**
     * Stays null unless the arguments carry "listByuuid"; when set, the title bar is hidden and
     * the value is added to every feed request.
     */
    private String listByuuid = null;

    LinearLayout how;
    LinearLayout write;

    FrameLayout grandFatherview;


    @Override
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_preview, container, false);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_recent_photos);

        // Bundle.getInt returns 0 for an absent key, so a missing "fun" argument and an explicit 0
        // both show the same error toast.
        if(getArguments()!=null){
            listByuuid = getArguments().getString("listByuuid");
            fun=getArguments().getInt("fun");
            if(fun==0){
                TrStatic.toasty("接口错误，没有返回相册类型");
            }
        }else{
            TrStatic.toasty("接口错误，没有返回相册类型");
        }

        if(listByuuid!=null){
           findViewById(R.id.title_layout).setVisibility(View.GONE);
        }
        // The popup must exist before getRemenTuijian runs, because a page-1 request shows it
        // straight away.
        loading = TrStatic.getLoading(getActivity());
        // Paired with the unregister in onDestroyViewLazy, so each creation of the lazy view
        // registers this fragment once.
        EventBus.getDefault().register(this);

        // Finds the failed-publish bar views; republishCircle, cancelPublishCircle and the
        // progress setters depend on these fields.
        initView();

        // The request is asynchronous; its callback uses refreshLayout and mAdapter, which are
        // assigned further down in this method.
        getRemenTuijian();


        // The banner items are drawable resource ids, which BannerImageLoader casts to Integer, so
        // every banner image must be an int resource.
        Banner banner = (Banner) findViewById(R.id.banner);
        //设置图片加载器
        banner.setImageLoader(new BannerImageLoader());
        //设置图片集合
        banner.setImages(Arrays.asList(R.drawable.ic_launcher, R.drawable.ic_launcher));
        //banner设置方法全部调用完毕时最后调用
        banner.start();


        WrapRecyclerView recyclerView = (WrapRecyclerView) findViewById(R.id.recyclerView);
        // The empty-state button opens AddPhotoActivity through the host activity with request
        // code 3302, passing fun and the two query ids, so the result goes to the activity rather
        // than to this fragment.
        recyclerView.setEmptyBtnMsg("添加照片").setOnEmptyBtnListener(new WrapRecyclerView.OnEmptyBtnListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(getContext(), AddPhotoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("fun",getArguments().getInt("fun"));
                bundle.putString("queryCunId",queryCunId);
                bundle.putString("queryUuid",queryUuid);
                intent.putExtras(bundle);
                getActivity().startActivityForResult(intent,3302);
            }
        });
        recyclerView.setEmptyMsg("没有最近更新");
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // One span with orientation 1 (vertical) makes a single-column list of cards.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, 1));
        recyclerView.setItemViewCacheSize(100);
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        pool.setMaxRecycledViews(R.layout.fragment_square_imageview, 100);
        recyclerView.setRecycledViewPool(pool);

        // One pool shared by the inner photo grids of every card, so photo views can move between
        // cards; its cap is set for fragment_square_imageview, the type the inner adapter returns.
        final RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        viewPool.setMaxRecycledViews(R.layout.fragment_square_imageview, 100);

         grandFatherview =  ((FrameLayout) getActivity().getWindow().getDecorView());
        // Each item uses the item_square layout, and mAdapter keeps collection as its data list.
        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<SquareBean>(collection) {
            @Override
            protected int getMyItemViewType(SquareBean model) {
               return R.layout.item_square;
            }

            @Override
            protected void onBindViewHolder(final SmartViewHolder holder, final SquareBean model, int position, int viewType) {
                // Holders are reused, so every bind sets each section's visibility again rather
                // than trusting what a previous item left behind.
                holder.viewGroup(R.id.category).setVisibility(View.GONE);
                holder.viewGroup(R.id.header_item).setVisibility(View.VISIBLE);
                holder.viewGroup(R.id.action).setVisibility(View.VISIBLE);


                final WrapRecyclerView itemRecyclerView = (WrapRecyclerView) holder.viewGroup(R.id.itemRecyclerView);
                itemRecyclerView.setNestedScrollingEnabled(false);
                itemRecyclerView.setRecycledViewPool(viewPool);
                itemRecyclerView.setItemViewCacheSize(100);
                itemRecyclerView.setItemAnimator(new DefaultItemAnimator());


                List<Photo> photos = model.getPhotos();
                final List<Photo> originPhotos = model.getOriginPhotos();
                // Column count follows the photo count: 1 photo gives 1 column, 2 or 4 give 2, and
                // any other count gives 3, so 5 photos fill two rows of 3. With no photos the
                // inner grid is left as it was.
                if(photos!=null&&photos.size()>0){
                    int photoNum=photos.size();
                    int spanCount = 3;
                    if (photoNum == 1) {
                        spanCount = 1;
                    }else if(photos.size()==2||photos.size()==4){
                        spanCount = 2;
                    }

                    itemRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount, 1));
                    // A new inner adapter is attached only when the holder has none stored;
                    // otherwise the stored adapter is refreshed with this post's photos.
                    if(holder.baseRecyclerAdapter==null){
                        itemRecyclerView.setAdapter(new BaseRecyclerAdapter<Photo>(photos) {
                            @Override protected int getMyItemViewType(Photo model) {
                                return R.layout.fragment_square_imageview;
                            }

                            @Override protected void onBindViewHolder(final SmartViewHolder photoHolder, Photo model, final int position, int viewType) {
                                // Keeping photo holders out of recycling means each photo view
                                // keeps its own click listener and image.
                                photoHolder.setIsRecyclable(false);

                                photoHolder.setNormalImgWithORIGINAL(R.id.image, model.getImgUrl(), RecentPhotosFragment.this.getContext(),true).setScaleType(ImageView.ScaleType.CENTER_CROP);
                                photoHolder.viewGroup(R.id.image).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The viewer receives originPhotos with the index of the
                                        // tapped thumbnail, so the thumbnail list and the original
                                        // list must be in the same order.
                                        TrStatic.showBigImg(originPhotos,position,(ImageView) photoHolder.viewGroup(R.id.image),itemRecyclerView);
                                    }
                                });
                            }
                        }.setOpenAnimationEnable(false).refresh());
                    }else{
                        holder.baseRecyclerAdapter.refresh(photos);
                    }
                }


                // Tapping the card opens SuperDetailActivity with the post's numeric id, its mId
                // and the current fun value.
                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(RecentPhotosFragment.this.getContext(), SuperDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", model.getId());
                        bundle.putString("mId", model.getmId());
                        bundle.putInt("fun",fun);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });

                // An empty avatar is replaced with a default image URL, written into the model so
                // later binds of the same item skip this step.
                if (StringUtils.isEmpty(model.getAvatar())) {
                    model.setAvatar("https://imgsa.baidu.com/forum/pic/item/58ebc8096b63f624f755730b8a44ebf81b4ca3a7.jpg");
                }
                holder.setNormalImg(R.id.header, model.getAvatar(), RecentPhotosFragment.this.getContext());
                holder.text(R.id.name, model.getNickname());
                long time = 0;

                    time = model.getCreateTime();


                // The create time is turned into a date string and then into relative text; on a
                // ParseException the time view keeps whatever text it had.
                String stamp = TimeUtils.stampToDate(time + "");
                String timestr = null;
                try {
                    timestr = RelativeDateFormat.format(stamp);
                    holder.text(R.id.time, timestr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // All four sections are shown first, and the branches below hide the ones this
                // post does not use.
                holder.viewGroup(R.id.video).setVisibility(View.VISIBLE);
                    holder.viewGroup(R.id.zuopin_wrap).setVisibility(View.VISIBLE);
                    holder.viewGroup(R.id.content).setVisibility(View.VISIBLE);
                    holder.viewGroup(R.id.img_wrap).setVisibility(View.VISIBLE);
                if (StringUtils.isEmpty(model.getSummary())) {
                    holder.viewGroup(R.id.content).setVisibility(View.GONE);
                } else {
                    holder.text(R.id.content, model.getSummary());
                }
                // stype 1 shows the cover image in the video view and hides the photo grid; stype
                // 3 hides only zuopin_wrap; any other type hides both the photo grid and
                // zuopin_wrap.
                if (model.getStype() == 1 ) {
                    holder.setNormalImg(R.id.video, model.getCover(), RecentPhotosFragment.this.getContext());
                    holder.viewGroup(R.id.img_wrap).setVisibility(View.GONE);
                } else if(model.getStype() == 3){
                    holder.viewGroup(R.id.zuopin_wrap).setVisibility(View.GONE);
                }else{
                    holder.viewGroup(R.id.img_wrap).setVisibility(View.GONE);
                    holder.viewGroup(R.id.zuopin_wrap).setVisibility(View.GONE);
                }

                holder.text(R.id.discuss_total, model.getDiscuss_total());
                holder.text(R.id.likes_total, model.getLikes_total());

                // islike 0 shows the unLike button, which likes the post when tapped; any other
                // value shows the liked button, which cancels the like.
                if(model.getIslike()==0){
                    holder.viewGroup(R.id.liked).setVisibility(View.GONE);
                    holder.viewGroup(R.id.unLike).setVisibility(View.VISIBLE);
                }else{
                    holder.viewGroup(R.id.unLike).setVisibility(View.GONE);
                    holder.viewGroup(R.id.liked).setVisibility(View.VISIBLE);
                }

                holder.viewGroup(R.id.liked).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The buttons and count switch before the request is sent, and its result
                        // is not used. The model is not changed. The count shown is the model
                        // total minus 1, floored at 0 (5 shows 4, and 0 stays 0), or the model
                        // total when the post was not liked.
                        if(TrStatic.iflogin(true)){
                            holder.viewGroup(R.id.liked).setVisibility(View.GONE);
                            holder.viewGroup(R.id.unLike).setVisibility(View.VISIBLE);
                            squarePostLike(model.getmId(),0);
                            holder.text(R.id.likes_total,model.getIslike()==0?model.getLikes_total():(model.getLikes_total()-1)>0?model.getLikes_total()-1:0);
                        }
                    }
                });
                holder.viewGroup(R.id.unLike).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Nothing changes unless TrStatic.iflogin(true) returns true; the buttons
                        // flip and the like request is sent with setLike 1.
                        if(TrStatic.iflogin(true)){
                            holder.viewGroup(R.id.unLike).setVisibility(View.GONE);
                            holder.viewGroup(R.id.liked).setVisibility(View.VISIBLE);
                            squarePostLike(model.getmId(),1);
                            // This shows the model total plus 1, or the model total when the post
                            // was already liked. A later rebind shows the model's own value again.
                            holder.text(R.id.likes_total,model.getIslike()==0?model.getLikes_total()+1:model.getLikes_total());
                        }
                    }
                });
                holder.viewGroup(R.id.report).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Report request for this post's mId; 1001 matches the discussType that
                        // squarePostLike sends.
                        TrStatic.insertReport(thisActivity,model.getmId(),2,1001);
                    }

                });
            }
        });
        mAdapter.setOpenAnimationEnable(false);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh resets the cursor to now and the page to 1, and setNoMoreData(false)
                // clears any no-more-data state left by an earlier short page.
                lastCreateTime = System.currentTimeMillis();
                page = 1;
                getRemenTuijian();
                refreshlayout.setNoMoreData(false);
            }

            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                // A zero delay runs the body on a later pass of the layout's message queue rather
                // than inside the listener call.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With noMore set, load-more ends with the no-more-data state and no
                        // next page is requested.
                        if (noMore) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }

                        // The cursor becomes the create time of the last loaded item; for example,
                        // if that item was created at time T, the next request asks for page 2
                        // with lastCreateTime T. An empty list falls back to the current time.
                        page++;
                        if(collection!=null&&collection.size()>0) {
                            lastCreateTime = collection.get(collection.size() - 1).getCreateTime();
                        }else {
                            lastCreateTime = System.currentTimeMillis();
                        }
                        getRemenTuijian();
                    }
                }, 0);
            }
        });
    }

    // setLike: 1 likes the post, 0 cancels the like
    public void squarePostLike(String id, final int setLike){
        // The id is concatenated with an empty string, so a null mId is sent as the text "null";
        // fun and the fixed discussType 1001 are sent with it.
        RequestParams dParams = getDParams(TrStatic.API + "/squarePostLike");
        dParams.addQueryStringParameter("mId", id+"");
        dParams.addQueryStringParameter("fun", fun+"");
        dParams.addQueryStringParameter("setlike", setLike+"");
        dParams.addQueryStringParameter("discussType", 1001+"");

        TrStatic.getWebData(dParams, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int apiType) {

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
     * A null bean is ignored; otherwise it is put at the head of the list and the whole list is
     * handed to the adapter again.
     */
    public void addSquareItem(SquareBean squareBean){
        if(squareBean!=null){
            collection.add(0,squareBean);
            mAdapter.refresh(collection);
        }
    }

    private LoadingPopupView loading;

    private RelativeLayout failedCircleLay;
    public  ImageView republish_circle_btn;
    public  ImageView cancel_circle_btn;
    private ProgressBar mProgressbar;


    /**
     * Rebuilds the upload state from the cached JSON: the bar is hidden, the manager's three lists
     * are cleared, two of them are refilled from the comma-separated "uploadPicsUrl" and
     * "qiniuPicsUrl" fields, content and tags are set, and the upload starts. The date list stays
     * empty. A missing key makes getString throw a JSONException, so the upload is not started and
     * the lists stay cleared or partly filled.
     */
    private void republishCircle() {
        String cacheData = BaseApplication.cacheController.getCache(TrStatic.getCircleKey());
        failedCircleLay.setVisibility(View.GONE);
        UploadCircleImageManager.getInstance().getUploadPicList().clear();

        UploadCircleImageManager.getInstance().getmQiniuPicList().clear();
        UploadCircleImageManager.getInstance().getmPicDateList().clear();
        try {
            JSONObject jsonObject = new JSONObject(cacheData);
            String picUrls = jsonObject.getString("uploadPicsUrl");
            if (picUrls != null && !picUrls.equals("")) {
                String[] picUrlTokens = picUrls.split(",");
                for (String pic : picUrlTokens) {
                    UploadCircleImageManager.getInstance().getUploadPicList().add(pic);
                }
            }

            String qiniuUrls = jsonObject.getString("qiniuPicsUrl");
            if (qiniuUrls != null && !qiniuUrls.equals("")) {
                String[] qiniuUrlTokens = qiniuUrls.split(",");
                for (String qiniuUrl : qiniuUrlTokens) {
                    UploadCircleImageManager.getInstance().getmQiniuPicList().add(qiniuUrl);
                }
            }
            String content = jsonObject.getString("content");
            String selectTags = jsonObject.getString("selectTags");


            UploadCircleImageManager.getInstance().setContent(content);
            UploadCircleImageManager.getInstance().setSelectTags(selectTags);
            UploadCircleImageManager.getInstance().uploadCircleImages();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads "percent" from the cached JSON and applies it to both the progress bar and the
     * manager; if the key is missing, the JSONException is caught and both keep their old values.
     */
    private void setFailedProgress(String cacheData)
    {
        try {
            JSONObject jsonObject = new JSONObject(cacheData);
            int percent = jsonObject.getInt("percent");
            mProgressbar.setProgress(percent);
            UploadCircleImageManager.getInstance().setFailedPercent(percent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * failedCircleLay is assigned only in initView, so the null check lets outside callers use
     * this before the view exists.
     */
    public void setFaileCircleVisiblity(int visibility){
        if(failedCircleLay != null){
            failedCircleLay.setVisibility(visibility);
        }

    }
    public void updateProgressView(int percentstr){
        GlobalThreadManager.runInUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }


    /**
     * Guarded for the same reason as setFaileCircleVisiblity: mProgressbar exists only after
     * initView.
     */
    public void updateProgressPercent(int percent) {
        if(mProgressbar != null){
            mProgressbar.setProgress(percent);
        }

    }

    public void setProgressVisibility(int visibility) {
        if(mProgressbar != null){
            mProgressbar.setVisibility(visibility);
        }
    }

    /**
     * Drops pending what == 1 messages and unregisters from EventBus, balancing the register in
     * onCreateViewLazy.
     */
    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        handler.removeMessages(1);
        EventBus.getDefault().unregister(this);
    }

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
     * Hides the bar, resets the progress to 0 in both the view and the manager, clears the
     * manager's lists, and overwrites the cache entry with an empty string, which initView and the
     * write button treat as having no failed publish.
     */
    private void cancelPublishCircle()
    {
        failedCircleLay.setVisibility(View.GONE);
        mProgressbar.setVisibility(View.GONE);
        mProgressbar.setProgress(0);
        UploadCircleImageManager.getInstance().setFailedPercent(0);
        UploadCircleImageManager.getInstance().getUploadPicList().clear();
        UploadCircleImageManager.getInstance().getmQiniuPicList().clear();
        UploadCircleImageManager.getInstance().getmPicDateList().clear();
        BaseApplication.cacheController.relace(new CacheManagerModel(TrStatic.getCircleKey(),""));
    }

    /**
     * Binds the failed-publish bar and the write button, then shows the bar when a failed publish
     * is cached.
     */
    public void initView() {
        failedCircleLay = (RelativeLayout) findViewById(R.id.failed_circle_lay);
        republish_circle_btn = (ImageView) findViewById(R.id.republish_circle_btn);

        cancel_circle_btn = (ImageView) findViewById(R.id.cancel_circle_btn);

        mProgressbar = (ProgressBar) findViewById(R.id.progress_bar);

        write = (LinearLayout) findViewById(R.id.write);
        write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked in order: an old Android version, a publish already uploading, or a
                // cached failed publish each stop with a toast, and only after that does a login
                // check open PublichCircleActivity with request code 3302. A new post therefore
                // cannot start while a failed one is still cached.
                if (TrStatic.isAndroid4()) {
                    TrStatic.toasty("你的手机版本低于android5.0，不能使用该功能");
                    return;
                }
                if(UploadCircleImageManager.getInstance().getIsUploading()){
                    TrStatic.Dtoast(getContext(), "家园发布中，请稍后再试");
                    return;
                }
                String cacheData = BaseApplication.cacheController.getCache(TrStatic.getCircleKey());
                if (cacheData != null && !cacheData.equals("")) {
                    TrStatic.Dtoast(getContext(), "有家园发布失败，请重试或取消");
                    return;
                }
                if (TrStatic.iflogin(true)) {
                    Intent intent = new Intent(getContext(), PublichCircleActivity.class);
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
        // A non-empty cache entry means a failed publish is pending, so the bar and progress bar
        // are shown at the cached percent; null or empty hides both.
        String cacheData = BaseApplication.cacheController.getCache(TrStatic.getCircleKey());
        if (cacheData != null && !cacheData.equals("")) {
            failedCircleLay.setVisibility(View.VISIBLE);
            mProgressbar.setVisibility(View.VISIBLE);
            setFailedProgress(cacheData);
        } else {
            failedCircleLay.setVisibility(View.GONE);
            mProgressbar.setVisibility(View.GONE);
        }

    }




    /**
     * Sends the current village id, fun, the lastCreateTime cursor and page, and adds listByuuid
     * only when it is non-empty; the loading popup is shown only for page 1.
     */
    public void getRemenTuijian(){
        RequestParams dParams = getDParams(TrStatic.API + "/recentPhotos");
        dParams.addQueryStringParameter("cunId", TrStatic.getNowCunId()+"");
        dParams.addQueryStringParameter("fun", fun+"");
        dParams.addQueryStringParameter("lastCreateTime", lastCreateTime+"");
        dParams.addQueryStringParameter("page", page+"");
        if(!StringUtils.isEmpty(listByuuid)){
            dParams.addQueryStringParameter("listByuuid", listByuuid+"");
        }
        if (page == 1) {
            loading.show();
        }
        TrStatic.getWebData(dParams, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int apiType) {
                if (page == 1) {
                    loading.dismiss();
                }
                // Page 1 is always handled, but on page 2 and later a response with apiType 1 is
                // dropped without touching the list.
                if(page<=1||apiType!=1){
                    Collection<SquareBean> dataList = ResultUtil.getDataList(result, SquareBean.class).getDataList();
                    // A short page ends paging: 12 items set noMore and show the no-more-data
                    // footer, while 20 items keep load-more enabled.
                    if (dataList.size() < 20) {
                        noMore = true;
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        noMore = false;
                        refreshLayout.setEnableLoadMore(true);
                    }
                    if (page == 1) {
                        // Toast shown only for a page-1 response with apiType 2, a listByuuid
                        // filter and no items.
                        if(apiType == 2&&!StringUtils.isEmpty(listByuuid)&&dataList.size()==0){
                            TrStatic.Dtoast("该用户还没有发表过夸夸");
                        }
                        // For apiType 2, when TrStatic.ObjectEqualsString reports the new data
                        // equal to the current list, the list is kept and only redrawn; every
                        // other case replaces the list's contents.
                        if (apiType == 2 && TrStatic.ObjectEqualsString(collection,dataList)) {
                            Logger.d("数据相同哦");
                            mAdapter.refresh(collection);
                        } else {
                            Logger.d("数据不同哦");
                            collection.clear();
                            collection.addAll(dataList);
                            mAdapter.refresh(collection);
                        }
                    } else {
                        // Later pages append the new items to collection and pass the same items
                        // to the adapter's loadMore.
                        collection.addAll(dataList);
                        mAdapter.loadMore(dataList);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Ends both the refresh and the load-more animations and dismisses the popup,
                // whatever onSuccess did.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                loading.dismiss();
            }
        });

    }


    public void initHandler() {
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

    /**
     * Each banner path is cast to Integer and used as a drawable resource id, so a path of any
     * other type throws a ClassCastException.
     */
    private class BannerImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource((Integer) path);
        }
    }
}
