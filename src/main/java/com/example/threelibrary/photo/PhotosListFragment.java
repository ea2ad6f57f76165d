/*
 * Shows an album's photos grouped into day sections: an outer one-column list whose rows each hold
 * a three-column image grid. getRemenTuijian fetches "/getPhotoListByDay" pages, and the paging
 * state (page, lastCreateTime, noMore) is shared with the refresh/load-more listener; the callback
 * replaces the list on page 1 and appends on later pages, merging into the last section when
 * titles match. Event-bus messages prepend newly added photos or reload the album title, and the
 * photo viewer's delete callback prunes photos and empty sections. A failed upload cached under
 * the circle key is shown with its progress and can be retried or discarded through
 * UploadCircleImageManager.
 */
package com.example.threelibrary.photo;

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
import com.example.threelibrary.DActivity;
import com.example.threelibrary.DLazyFragment;
import com.example.threelibrary.R;
import com.example.threelibrary.XPopup.CustomImageViewerPopup;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.manager.QiniuManager.GlobalThreadManager;
import com.example.threelibrary.manager.QiniuManager.UploadCircleImageManager;
import com.example.threelibrary.model.AlbumBean;
import com.example.threelibrary.model.Photo;
import com.example.threelibrary.model.RecentPhoto;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.mysql.CacheManagerModel;
import com.example.threelibrary.photo.addPhoto.AddPhotoActivity;
import com.example.threelibrary.util.BigImageLoader;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.jgl.baselibrary.model.ShareInfo;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Expects arguments carrying "fun", "albumMId" and optionally "cunId" and "listByuuid"; fun
 * selects which admin check gates the write and edit buttons in initView.
 */
public class PhotosListFragment extends DLazyFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private int position;

    public static final String INTENT_INT_POSITION = "intent_int_position";
    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";

    private String tabName;
    private String name;

    private BaseRecyclerAdapter<RecentPhoto> mAdapter;
    /**
     * Outer data: one RecentPhoto per day section, each holding a title and a photo list. Paging
     * mutates this list in place, while doEvent may replace it with a new list before refreshing
     * the adapter.
     */
    List<RecentPhoto> collection = new ArrayList<>();

    RefreshLayout refreshLayout;
    /**
     * Paging cursor: page starts at 1, lastCreateTime is sent to the server as the point to
     * continue from, and noMore is set once a page comes back empty.
     */
    private int page = 1;
    private boolean noMore = false;
    long lastCreateTime = System.currentTimeMillis();

    private ProgressBar progressBar;
    private Button read;
    private Button ceshi;
    private TextView textView;

    private Handler mHandler;
    private String CategoryId;
    private ProgressBar mProgressbar;
    private RelativeLayout failedCircleLay;
    public ImageView republish_circle_btn;
    public ImageView cancel_circle_btn;

    FrameLayout grandFatherview;
    LinearLayout how;
    LinearLayout write;
    private LoadingPopupView loading;
    public String cunId;
    public AlbumBean albumBean;//相册实体类。
    private String listByuuid = null;

    private String albumMId = null;

    /**
     * Any message, whatever its what or content, only shows textView and hides progressBar.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    };

    /**
     * Supplies the placeholder view from layout_preview, inflated without attaching it to
     * container.
     */
    @Override
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_preview, container, false);
    }

    @Override
    public void doEvent(EventUtil eventUtil) {
        // Type code 10010 closes the host activity.
        if (eventUtil.getTypeCode() == 10010) {
            getActivity().finish();
        }
        // The payload is a List<RecentPhoto> that must have at least one section, because get(0)
        // is read from it.
        if ("addPhotoList".equals(eventUtil.getMsg())) {
            List<RecentPhoto> photoList = (List<RecentPhoto>) eventUtil.getData();
            if (collection != null && collection.size() > 0) {
                // Same title as the current first section: only the payload's first section is
                // used, and its photos are added to that section. For example, first section "A"
                // with 4 photos plus a payload "A" with 2 photos gives "A" with 6.
                if (collection.get(0).getTitle().equals(photoList.get(0).getTitle())) {
                    collection.get(0).getPhotoList().addAll(photoList.get(0).getPhotoList());
                } else {
                    // Different title: the payload's sections go in front and collection now
                    // points at the payload list, which is what mAdapter.refresh receives.
                    photoList.addAll(collection);
                    collection = photoList;
                }
            } else {
                collection = photoList;
            }
            mAdapter.refresh(collection);
        }
        // Re-fetching the detail keeps the title in step after the album is edited.
        if ("hasAlter".equals(eventUtil.getMsg())) {
            getAlbumDetail();
        }
        super.doEvent(eventUtil);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        hasEvenBus = true;
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_photo_list);
        if (getArguments() != null) {
            listByuuid = getArguments().getString("listByuuid");
        }
        // A per-user listing hides the album title bar.
        if (listByuuid != null) {
            findViewById(R.id.title_layout).setVisibility(View.GONE);
        }
        albumMId = getArguments().getString("albumMId");
        fun = getArguments().getInt("fun");
        // cunId falls back to the current cun id, turned into a string.
        cunId = getArguments().getString("cunId", TrStatic.getNowCunId() + "");
        // getInt returns 0 when "fun" is absent, so 0 only triggers a toast; setup still
        // continues.
        if (fun == 0) {
            TrStatic.toasty("接口错误，没有返回相册类型");
        }
        getAlbumDetail();
        loading = TrStatic.getLoading(getActivity());
        initView();
        getRemenTuijian();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(animator);//设置Item增加、移除动画
        // One span in the outer list, so each day section takes a full row.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        // View types are layout ids, because getMyItemViewType returns layout resources, so this
        // pool sizes the square image type.
        recyclerView.setItemViewCacheSize(100);
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        int firstItem = R.layout.fragment_square_imageview;
        recycledViewPool.setMaxRecycledViews(firstItem, 100);
        recyclerView.setRecycledViewPool(recycledViewPool);

        // A single pool shared by every inner grid, so image holders can be reused across day
        // sections.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        viewPool.setMaxRecycledViews(firstItem, 100);
        grandFatherview = (FrameLayout) getActivity().getWindow().getDecorView();
        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<RecentPhoto>(collection) {
            @Override
            protected void onBindViewHolder(final SmartViewHolder holder, RecentPhoto model, int position, int viewType) {
                WrapRecyclerView itemRecyclerView = (WrapRecyclerView) holder.viewGroup(R.id.itemRecyclerView);
                itemRecyclerView.setNestedScrollingEnabled(false);
                itemRecyclerView.setRecycledViewPool(viewPool);
                itemRecyclerView.setItemViewCacheSize(100);
                itemRecyclerView.setItemAnimator(new DefaultItemAnimator());
                if (model.getPhotoList().size() > 0) {
                    holder.text(R.id.photo_date, model.getTitle());
                    StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                    itemRecyclerView.setLayoutManager(layoutManager);
                    // A new inner adapter is built only when the holder carries none; otherwise
                    // the existing one is refreshed with this section's photos.
                    if (holder.baseRecyclerAdapter == null) {
                        itemRecyclerView.setAdapter(new BaseRecyclerAdapter<Photo>(model.getPhotoList()) {
                            @Override
                            protected void onBindViewHolder(SmartViewHolder holder, Photo photo, int position, int viewType) {
                                // Keeping image holders out of recycling keeps the view passed as
                                // the viewer's source bound to this photo.
                                holder.setIsRecyclable(false);
                                holder.setNormalImgWithORIGINAL(R.id.image, photo.getImgUrl(), getContext(), true)
                                        .setScaleType(ImageView.ScaleType.CENTER_CROP);
                                holder.viewGroup(R.id.image).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        CustomImageViewerPopup customImageViewerPopup =
                                                new CustomImageViewerPopup(getContext());
                                        customImageViewerPopup.setJustPreview(false);
                                        // The viewer gets this section's whole photo list and the
                                        // tapped index, so swiping stays within the one day.
                                        customImageViewerPopup.setImage(model.getPhotoList());
                                        customImageViewerPopup.setSrcView((ImageView) holder.viewGroup(R.id.image), position);
                                        customImageViewerPopup.setXPopupImageLoader(new BigImageLoader());
                                        customImageViewerPopup.isShowIndicator(false);
                                        customImageViewerPopup.isShowSaveButton(false);
                                        customImageViewerPopup.setOnUpdateBackViewListener(new CustomImageViewerPopup.OnUpdateBackViewListener() {
                                            @Override
                                            public void delPhoto(Photo photo, int photoListPosition) {//回调调用删除photo
                                                // Removal is by index in this section's list; a
                                                // section left empty is removed from collection, and
                                                // the whole outer list is refreshed.
                                                model.getPhotoList().remove(photoListPosition);
                                                if (model.getPhotoList().size() == 0) {
                                                    collection.remove(model);
                                                }
                                                mAdapter.refresh(collection);
                                            }

                                            @Override
                                            public void updatePosition(ImageViewerPopupView popupView, int position) {
                                            }
                                        });
                                        customImageViewerPopup.setSrcViewUpdateListener(new OnSrcViewUpdateListener() {
                                            @Override
                                            public void onSrcViewUpdate(ImageViewerPopupView popupView, int position) {
                                                // Locates the grid child at the viewer's current
                                                // index so the viewer can animate back to it,
                                                // falling back to the bound inner grid when the
                                                // holder is detached.
                                                RecyclerView itemParent = (RecyclerView) holder.itemView.getParent();
                                                if (itemParent == null) {
                                                    itemParent = itemRecyclerView;
                                                }
                                                // Once the section is empty there is no source view
                                                // to return to, so null is passed.
                                                if (model.getPhotoList().size() == 0) {
                                                    popupView.updateSrcView(null);
                                                } else if (itemParent != null && itemParent.getChildCount() > 0) {
                                                    //当前显示区如果没有对应的srcView,则返回一个null
                                                    popupView.updateSrcView(((ImageView) itemParent.getChildAt(position)));
                                                    customImageViewerPopup.updateData(popupView, position);
                                                }
                                            }
                                        });
                                        new XPopup.Builder(getContext()).asCustom(customImageViewerPopup)
                                                .show();

                                    }

                                });


                            }

                            @Override
                            protected int getMyItemViewType(Photo photo) {
                                // Every inner cell uses the same square image layout.
                                return R.layout.fragment_square_imageview;
                            }
                        }.setOpenAnimationEnable(false)
                                .refresh());

                    } else {
                        //获取历史adapter
                        holder.baseRecyclerAdapter.refresh(model.getPhotoList());
                    }

                }

            }

            @Override
            protected int getMyItemViewType(RecentPhoto photo) {
                return R.layout.item_recent_photo;
            }
        });
        // Item open animations are disabled on the outer adapter, as on the inner ones.
        mAdapter.setOpenAnimationEnable(false);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts from now at page 1 and clears noMore; the page-1 callback then
                // replaces the list.
                lastCreateTime = System.currentTimeMillis();
                page = 1;//重置页码
                noMore = false;
                getRemenTuijian();
                refreshLayout.setNoMoreData(false);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // A zero delay still defers the work to a later pass of the main thread's message
                // loop.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Marks the end in the layout; the page counter stays and no request is
                        // sent.
                        if (noMore) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        // The cursor becomes the creation time of the last photo in the last
                        // section. For example, if that photo has createTime 1700000000000, page 2
                        // is requested with lastCreateTime 1700000000000.
                        page++;
                        if (collection != null && collection.size() > 0) {
                            List<Photo> photos = collection.get(collection.size() - 1).getPhotoList();
                            lastCreateTime = photos.get(photos.size() - 1).getCreateTime();
                        } else {
                            lastCreateTime = System.currentTimeMillis();
                        }
                        getRemenTuijian();
                    }
                }, 0);
            }
        });
        findViewById(R.id.alter_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getArguments() returns the fragment's own bundle, so albumMId is also stored in
                // the arguments, and all of them are forwarded to AddAlbumActivity.
                Intent intent = new Intent();
                Bundle bundle = getArguments();
                bundle.putString("albumMId", albumMId);
                intent.putExtras(bundle);
                intent.setClass(getContext(), AddAlbumActivity.class);
                startActivity(intent);
            }
        });
        // The share button starts hidden. Its listener shares the album's mId and fun with detail
        // type "xiangce", always allowing forwarding.
        findViewById(R.id.share_album).setVisibility(View.GONE);
        findViewById(R.id.share_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean canForward = true;
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.setmId(albumMId);
                shareInfo.setFun(fun);
                shareInfo.setDetailType("xiangce");
                TrStatic.getShareInfo(canForward, shareInfo, (DActivity) getActivity());
            }
        });
    }

    public void initAlbumDetail(AlbumBean albumBean) {
        // A null album or a null name leaves the title text as it was.
        if (albumBean != null) {
            if (albumBean.getName() != null) {
                findTextView(R.id.title).setText(albumBean.getName());
            }
            String summary = albumBean.getSummary();
        }
    }

    /**
     * Sends mId, setlike and a fixed discussType of 1001; every callback is empty, so the outcome
     * is ignored.
     */
    public void squarePostLike(String squareId, int setLike) {
        String url = TrStatic.API + "/squarePostLike";
        RequestParams params = getDParams(url);
        params.addQueryStringParameter("mId", "" + squareId);
        params.addQueryStringParameter("setlike", "" + setLike);
        params.addQueryStringParameter("discussType", "" + 1001);
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int definedCode) {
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

    public void getAlbumDetail() {
        String url = TrStatic.API + "/alubumMIdDetail";
        RequestParams params = getDParams(url);
        params.addQueryStringParameter("albumMId", albumMId);
        params.addQueryStringParameter("cunId", cunId);
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int definedCode) {
                // The parsed AlbumBean is kept in albumBean, where the write button reads its
                // name, before it fills in the title.
                ResultBean resultBean = ResultUtil.getData(result, AlbumBean.class);
                albumBean = (AlbumBean) resultBean.getData();
                initAlbumDetail(albumBean);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // The loading popup is shared with getRemenTuijian, which shows it for page 1 and
                // dismisses it too.
                loading.dismiss();
            }
        });
    }

    /**
     * Inserts the section at the top without merging by title, unlike doEvent; null is ignored.
     */
    public void addSquareItem(RecentPhoto recentPhoto) {
        if (recentPhoto != null) {
            collection.add(0, recentPhoto);
            mAdapter.refresh(collection);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }

    private void republishCircle() {
        // Rebuilds the upload from the cached JSON. The three manager lists are cleared first and
        // only the upload and qiniu lists are refilled from comma-separated strings, so
        // "a.jpg,b.jpg" becomes two entries.
        String circleData = BaseApplication.cacheController.getCache(TrStatic.getCircleKey());
        failedCircleLay.setVisibility(View.GONE);
        UploadCircleImageManager.getInstance().getUploadPicList().clear();
        UploadCircleImageManager.getInstance().getmQiniuPicList().clear();
        UploadCircleImageManager.getInstance().getmPicDateList().clear();
        try {
            JSONObject jsonObject = new JSONObject(circleData);
            String uploadPicsUrl = jsonObject.getString("uploadPicsUrl");
            // An empty string is skipped, because splitting "" would yield one empty entry.
            if (uploadPicsUrl != null && !uploadPicsUrl.equals("")) {
                String[] uploadPicUrlArray = uploadPicsUrl.split(",");
                for (String uploadUrl : uploadPicUrlArray) {
                    UploadCircleImageManager.getInstance().getUploadPicList().add(uploadUrl);
                }
            }

            String qiniuPicsUrl = jsonObject.getString("qiniuPicsUrl");
            if (qiniuPicsUrl != null && !qiniuPicsUrl.equals("")) {
                String[] qiniuPicUrlArray = qiniuPicsUrl.split(",");
                for (String qiniuPic : qiniuPicUrlArray) {
                    UploadCircleImageManager.getInstance().getmQiniuPicList().add(qiniuPic);
                }
            }

            String content = jsonObject.getString("content");
            String tagsList = jsonObject.getString("selectTags");


            UploadCircleImageManager.getInstance().setContent(content);
            UploadCircleImageManager.getInstance().setSelectTags(tagsList);
            // The upload starts only if every key was read; a missing key throws JSONException
            // before this line, leaving the lists cleared and the failure bar hidden.
            UploadCircleImageManager.getInstance().uploadCircleImages();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
    设置上传失败进度
   */
    private void setFailedProgress(String circleData) {
        try {
            JSONObject jsonObject = new JSONObject(circleData);
            int percent = jsonObject.getInt("percent");
            mProgressbar.setProgress(percent);
            UploadCircleImageManager.getInstance().setFailedPercent(percent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setFaileCircleVisiblity(int visiblity) {

        // failedCircleLay and mProgressbar are assigned only in initView, so these setters may run
        // before it and are null-checked.
        if (failedCircleLay != null) {
            failedCircleLay.setVisibility(visiblity);
        }
    }

    public void updateProgressView(final int percent) {
        GlobalThreadManager.runInUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    public void updateProgressPercent(int percent) {
        if (mProgressbar != null) {
            mProgressbar.setProgress(percent);
        }
    }

    public void setProgressVisibility(int visibility) {
        if (mProgressbar != null) {
            mProgressbar.setVisibility(visibility);
        }
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        handler.removeMessages(1);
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
     * Resets both the bar and the manager to 0, clears the pending lists, and replaces the cached
     * circle data with "", so initView's check hides the failure bar next time.
     */
    private void cancelPublishCircle() {
        failedCircleLay.setVisibility(View.GONE);
        mProgressbar.setVisibility(View.GONE);
        mProgressbar.setProgress(0);
        UploadCircleImageManager.getInstance().setFailedPercent(0);
        UploadCircleImageManager.getInstance().getUploadPicList().clear();
        UploadCircleImageManager.getInstance().getmQiniuPicList().clear();
        UploadCircleImageManager.getInstance().getmPicDateList().clear();
        BaseApplication.cacheController.relace(new CacheManagerModel(TrStatic.getCircleKey(), ""));
    }

    public void initView() {
        failedCircleLay = (RelativeLayout) findViewById(R.id.failed_circle_lay);
        republish_circle_btn = (ImageView) findViewById(R.id.republish_circle_btn);
        cancel_circle_btn = (ImageView) findViewById(R.id.cancel_circle_btn);
        mProgressbar = (ProgressBar) findViewById(R.id.progress_bar);
        write = (LinearLayout) findViewById(R.id.write);
        // fun 301 gates the write and edit buttons on isCunAdmin and fun 302 on isAdmin; any other
        // value leaves them as the layout defines.
        if (fun == 301) {
            if (isCunAdmin()) {
                findViewById(R.id.write).setVisibility(View.VISIBLE);
                findViewById(R.id.alter_album).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.write).setVisibility(View.GONE);
                findViewById(R.id.alter_album).setVisibility(View.GONE);
            }
        }
        if (fun == 302) {
            if (isAdmin()) {
                findViewById(R.id.write).setVisibility(View.VISIBLE);
                findViewById(R.id.alter_album).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.write).setVisibility(View.GONE);
                findViewById(R.id.alter_album).setVisibility(View.GONE);
            }
        }

        write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An Android 4 device only gets a toast; otherwise iflogin(true) must pass before
                // the add screen opens.
                if (TrStatic.isAndroid4()) {
                    TrStatic.toasty("你的手机版本低于android5.0，不能使用该功能");
                } else if (TrStatic.iflogin(true)) {

                    Intent intent = new Intent(getContext(), AddPhotoActivity.class);
                    // Same object as getArguments(), so the values put here reach the intent
                    // through putExtras(getArguments()) and also stay in the fragment's arguments.
                    // The name is only added once albumBean has been loaded from the detail
                    // request.
                    Bundle bundle = getArguments();
                    if (albumBean != null) {
                        bundle.putString("name", albumBean.getName());
                    }
                    // queryCunId and queryUuid are inherited fields, copied into the shared
                    // arguments bundle.
                    bundle.putString("queryCunId",queryCunId);
                    bundle.putString("queryUuid",queryUuid);
                    intent.putExtras(getArguments());
                    // Started from the activity with request code 0x0CE6, so the result is
                    // delivered to the activity's onActivityResult, not the fragment's.
                    getActivity().startActivityForResult(intent, 0x0CE6);
                }
            }
        });
        republish_circle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                republishCircle();
            }
        });
        cancel_circle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPublishCircle();
            }
        });
        // A non-empty cached entry means a failed upload is still pending, so the bar is shown and
        // its percent restored; null or "" hides both views.
        String circleData = BaseApplication.cacheController.getCache(TrStatic.getCircleKey());
        if (circleData != null && !circleData.equals("")) {
            failedCircleLay.setVisibility(View.VISIBLE);
            mProgressbar.setVisibility(View.VISIBLE);
            //得到失败进度
            setFailedProgress(circleData);
        } else {
            failedCircleLay.setVisibility(View.GONE);
            mProgressbar.setVisibility(View.GONE);
        }
    }

    public void getRemenTuijian() {
        // Sends the cursor, cunId, albumMId and page, and adds listByuuid only when it is
        // non-empty.
        String url1 = TrStatic.API + "/getPhotoListByDay";
        RequestParams params1 = getDParams(url1);
        params1.addQueryStringParameter("lastCreateTime", "" + lastCreateTime);
        params1.addQueryStringParameter("cunId", "" + cunId);
        params1.addQueryStringParameter("albumMId", "" + albumMId);
        params1.addQueryStringParameter("page", "" + page);
        if (!StringUtils.isEmpty(listByuuid)) {
            params1.addQueryStringParameter("listByuuid", "" + listByuuid);
        }
        // The blocking loader is shown only for a first-page load, not while loading more.
        if (page == 1) {
            loading.show();
        }
        TrStatic.getWebData(params1, new TrStatic.XCallBack() {

            @Override
            public void onSuccess(String result, int definedCode) {
                if (page == 1) {
                    loading.dismiss();
                }
                // On later pages, definedCode 1 returns without touching the list; onFinished
                // still ends the load-more state.
                if (page > 1 && definedCode == 1) {
                    return;
                }
                ResultBean resultBean = ResultUtil.getDataList(result, RecentPhoto.class);
                List<RecentPhoto> collection1 = resultBean.getDataList();
                // An empty page sets noMore, so the next onLoadMore stops without sending a
                // request.
                if (collection1.size() == 0) {
                    noMore = true;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.setEnableLoadMore(true);
                }
                if (page == 1) {
                    // A page-1 reply with definedCode 2, a user filter and no sections shows a
                    // hint toast.
                    if (definedCode == 2 && !StringUtils.isEmpty(listByuuid) && collection1.size() == 0) {
                        TrStatic.Dtoast("还没有发表过内容吆");
                    }
                    // definedCode 2 with data TrStatic.ObjectEqualsString reports as equal keeps
                    // the items and only refreshes; otherwise the list is cleared and refilled in
                    // place, so its instance stays the same.
                    if (definedCode == 2 && TrStatic.ObjectEqualsString(collection, collection1)) {
                        Logger.d("数据相同哦");
                        mAdapter.refresh(collection);
                    } else {
                        Logger.d("数据不同哦");
                        collection.clear();
                        collection.addAll(collection1);
                        mAdapter.refresh(collection);
                    }
                } else {
                    // Appending merges across the page boundary. For example, last section "A"
                    // with 10 photos and a new page "A"(5), "B"(8): "A" grows to 15, the first new
                    // section is dropped, "B" is appended and the whole list is refreshed.
                    if (collection != null && collection.size() > 0 && collection1.size() > 0) {
                        if (collection.get(collection.size() - 1).getTitle().equals(collection1.get(0).getTitle())) {
                            collection.get(collection.size() - 1).getPhotoList().addAll(collection1.get(0).getPhotoList());
                            collection1.remove(0);
                            collection.addAll(collection1);
                            mAdapter.refresh(collection);
                        } else {

                            // With no title match, the new sections are added to collection and
                            // also passed to mAdapter.loadMore.
                            collection.addAll(collection1);
                            mAdapter.loadMore(collection1);
                        }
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
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                loading.dismiss();
            }
        });
    }
}
