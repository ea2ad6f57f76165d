/*
 * Shows a paged feed of posts for one category, with a header describing the category and a
 * floating button that leads to the publish screen. Fragment arguments set mId, detailType,
 * position and listByuuid; getSquareList then loads pages keyed by page and lastCreateTime into
 * collection, which mAdapter renders with a nested image grid per post. Pull-to-refresh resets the
 * cursor to the current time, and load-more moves it to the createTime of the last loaded post.
 * onResumeLazy reloads the header through getCategoryDetail, and publishPre returns early until
 * that call has filled category. A cached record of a failed publish drives a failure bar, from
 * which the user can restart the upload through the UploadCircleImageManager singleton or discard
 * it.
 */
package com.example.threelibrary.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.allen.library.SuperButton;
import com.allen.library.SuperTextView;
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
import com.example.threelibrary.model.SuperBean;
import com.example.threelibrary.mysql.CacheManagerModel;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.RelativeDateFormat;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TimeUtils;
import com.example.threelibrary.util.TrIntent;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.view.SquareWidthImageView;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Lazily built fragment that also acts as the click listener for the republish and cancel buttons
 * of the failure bar.
 */
public class GcwDamaQuanziFragment extends DLazyFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    public static final String INTENT_INT_POSITION = "intent_int_position";
    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";

    public View headerView;
    /**
     * Backing list for mAdapter; it is changed in place and then passed back to the adapter
     * through refresh or loadMore.
     */
    List<SquareBean> collection = new ArrayList<>();

    private SuperBean category;
    FrameLayout grandFatherview;
    private LoadingPopupView loading;
    /**
     * Paging state: page 1 means a fresh load that replaces collection, and any higher page
     * appends to it.
     */
    private int page = 1;
    /**
     * Set once a page comes back with fewer than 20 posts; load-more then stops without a request
     * until a refresh clears it.
     */
    private boolean noMore = false;
    /**
     * Time cursor sent as lastCreateTime to both list and detail requests; it starts as the
     * current time and is moved by refresh and load-more.
     */
    long lastCreateTime = System.currentTimeMillis();
    private String CategoryId;
    RefreshLayout refreshLayout;
    private WrapRecyclerView recyclerView;
    public SuperButton guanzhu;
    private Button read;
    private String name;
    private Button ceshi;
    private TextView textView;
    private BaseRecyclerAdapter<SquareBean> mAdapter;
    private String tabName;
    private ProgressBar progressBar;
    private int position;
    /**
     * Shows textView and hides progressBar on any message; onDestroyViewLazy removes pending
     * messages with what 1.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    };
    /**
     * When present as an argument, the title bar is hidden and an empty first page shows an extra
     * toast.
     */
    private String listByuuid = null;
    private DActivity dActivity=null;




    /**
     * Category id, sent as mId to the detail request and as secondCategoryMId to the list request.
     */
    public String mId = "";
    public String detailType = "";
    /**
     * Tab position of this fragment, compared with the data of event 10016; the default -1 never
     * matches a real tab index.
     */
    public int myPosition=-1;

    @Override
    public void doEvent(EventUtil event) {
        // Event 10016 carries a tab position as an Integer. Only the fragment whose myPosition
        // equals it shows the floating button, and every other one hides it, so one button stays
        // visible across tabs.
        if(event.getTypeCode() == 10016){
            if((Integer)event.getData()==myPosition){
                EasyFloat.show(getActivity(),"GcwDamaQuanziFragment");
            }else {
                EasyFloat.hide(getActivity(),"GcwDamaQuanziFragment");
            }

        }
        // A newly published post comes in as the event data and is put at the top of the feed. A
        // wrong data type is caught, and the user sees a toast instead of a crash.
        if("publishCommentBean".equals(event.getMsg())){
            try {
                SquareBean squareBean=(SquareBean) event.getData();
                addSquareItem(squareBean);
            }catch (Exception e){
                TrStatic.Dtoast("发生了什么错误，记得告诉客服哦。");
            }

        }




        super.doEvent(event);
    }

    @NonNull
    @Override
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup viewGroup) {
        return inflater.inflate(R.layout.layout_preview, viewGroup, false);
    }


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        // Flag on the base class, set before its onCreateViewLazy runs.
        hasEvenBus=true;
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_square_for_gcw);
        dActivity=(DActivity)getActivity();
        createAppFloat();
        // Each argument is optional. A missing string leaves the field null, and a missing
        // position reads as 0.
        if (getArguments() != null) {
            listByuuid = getArguments().getString("listByuuid");
            mId = getArguments().getString("mId");
            myPosition=getArguments().getInt("position");
            detailType = getArguments().getString("detailType");
        }
        // A non-null listByuuid hides the title bar for this use of the feed.
        if (listByuuid != null) {
            findViewById(R.id.title_layout).setVisibility(View.GONE);
        }
        loading = TrStatic.getLoading(getActivity());
        initView();
        // The first page request starts here, before the list adapter exists further down. Its
        // result is applied in a network callback that runs later.
        getSquareList();
        Banner banner = (Banner) findViewById(R.id.banner);
        banner.setImageLoader(new BannerImageLoader());
        banner.setImages(Arrays.asList(R.drawable.ic_launcher, R.drawable.ic_launcher
        ));
        banner.start();
        recyclerView = (WrapRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A one-column staggered grid, so posts stack in a single vertical list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setItemViewCacheSize(100);
        // The item view type is the layout id returned by getMyItemViewType, which is why the pool
        // limit is keyed by a layout resource.
        RecyclerView.RecycledViewPool poolOut = new RecyclerView.RecycledViewPool();
        poolOut.setMaxRecycledViews(R.layout.fragment_square_imageview, 100);
        recyclerView.setRecycledViewPool(poolOut);
        // One pool shared by every nested image grid, so image views can be reused between rows
        // instead of being inflated per post.
        final RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        viewPool.setMaxRecycledViews(R.layout.fragment_square_imageview, 100);
        grandFatherview = (FrameLayout) getActivity().getWindow().getDecorView();

        // Binds one post row. Because rows are recycled, every view that can be shown or hidden is
        // set on each bind, so no state from the previous post is left behind.
        final BaseRecyclerAdapter<SquareBean> circleAdapter = mAdapter = new BaseRecyclerAdapter<SquareBean>(collection) {
            @Override
            protected void onBindViewHolder(final SmartViewHolder holder, final SquareBean model, int position, int realPosition) {
                // These visibilities are reset first and some are set again below (category ends
                // GONE, action ends VISIBLE). The later calls are the ones that stay.
                holder.viewGroup(R.id.category).setVisibility(View.VISIBLE);
                holder.viewGroup(R.id.album_detail).setVisibility(View.VISIBLE);
                holder.viewGroup(R.id.action).setVisibility(View.GONE);
                holder.viewGroup(R.id.cun_msg_wrap).setVisibility(View.GONE);
                // The bottom list's items only echo the chosen text in a toast.
                holder.viewGroup(R.id.more_fun).setOnClickListener( new View.OnClickListener() {
                    public void onClick(View view) {
                        new XPopup.Builder(GcwDamaQuanziFragment.this.getContext()).isDarkTheme(false)
                                .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                                .asBottomList("请选择一项", new String[]{"条目1", "条目2", "条目3", "条目4", "条目5"},
                                        new int[]{R.mipmap.ic_launcher_round,R.mipmap.ic_launcher_round,R.mipmap.ic_launcher_round,R.mipmap.ic_launcher_round,R.mipmap.ic_launcher_round},
                                        new OnSelectListener() {
                                            @Override
                                            public void onSelect(int position, String text) {
                                                TrStatic.Dtoast("click " + text);
                                            }
                                        })
                                .show();
                    }
                });


                holder.viewGroup(R.id.header_wrap).setOnClickListener( new View.OnClickListener() {
                    public void onClick(View view) {
                    }
                });
                // The cun_msg row is shown only when the post has one. Tapping it opens frame
                // screen 2012 with the post's cunId and message as the query and title.
                if (StringUtils.isNotEmpty(model.getCunMsg())) {
                    holder.viewGroup(R.id.cun_msg_wrap).setVisibility(View.VISIBLE);
                    holder.text(R.id.cun_msg, model.cunMsg).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("queryCunId", model.getCunId());
                            bundle.putString("title", model.getCunMsg());
                            TrIntent.toFrameActivity(2012, bundle);
                        }
                    });

                }
                // The address and its wrapper both open the square of the post's second-level
                // category. With no address, the text and both listeners are cleared so a recycled
                // row does not keep the previous post's target.
                if (StringUtils.isNotEmpty(model.getAddress())) {
                    ((SuperTextView)holder.viewGroup(R.id.address)).setLeftString(model.getAddress());
                    holder.viewGroup(R.id.address_wrap).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SuperBean myCategory = new SuperBean();
                            myCategory.setmId(model.getSecondCategoryMId());
                            TrStatic.gotoKanxiSquare(myCategory);
                        }
                    });
                    holder.viewGroup(R.id.address).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SuperBean myCategory = new SuperBean();
                            myCategory.setmId(model.getSecondCategoryMId());
                            TrStatic.gotoKanxiSquare(myCategory);
                        }
                    });
                } else {
                    ((SuperTextView)holder.viewGroup(R.id.address)).setLeftString("");
                    holder.viewGroup(R.id.address_wrap).setOnClickListener(null);
                    holder.viewGroup(R.id.address).setOnClickListener(null);
                }


                // Final visibilities for the header, action bar and category views of a post row.
                holder.viewGroup(R.id.category).setVisibility(View.GONE);
                holder.viewGroup(R.id.header_item).setVisibility(View.VISIBLE);
                holder.viewGroup(R.id.action).setVisibility(View.VISIBLE);
                // The nested grid has nested scrolling turned off so the outer list handles all
                // scrolling.
                WrapRecyclerView itemRecyclerView = (WrapRecyclerView) holder.viewGroup(R.id.itemRecyclerView);
                itemRecyclerView.setNestedScrollingEnabled(false);
                itemRecyclerView.setRecycledViewPool(viewPool);
                itemRecyclerView.setItemViewCacheSize(100);
                itemRecyclerView.setItemAnimator(new DefaultItemAnimator());

                // Each stored image path goes through a TrStatic helper to build the URL shown in
                // the grid.
                if (model.getSImages().size() > 0) {
                    final List<ImgBean> imgBeanList = new ArrayList<>();
                    for (int i = 0; i < model.getSImages().size(); i++) {
                        ImgBean im1 = new ImgBean();
                        im1.setImgUrl(TrStatic.addQiniu(model.getSImages().get(i)));
                        imgBeanList.add(im1);
                    }
                    // Columns depend on image count: 1 image uses 1 column, 2 or 4 use 2, and any
                    // other count uses 3. For example, 4 images make a 2×2 grid and 5 images fill
                    // a row of 3 and then a row of 2.
                    int span = 3;
                    if (imgBeanList.size() == 1) {
                        span = 1;
                    } else if (imgBeanList.size() == 2 || imgBeanList.size() == 4) {
                        span = 2;
                    }

                    itemRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(span, StaggeredGridLayoutManager.VERTICAL));
                    // If the holder already has an image adapter, that adapter is refreshed with
                    // this post's list. Otherwise a new adapter is built and attached.
                    if (holder.baseRecyclerAdapter == null) {
                        itemRecyclerView.setAdapter(
                                new BaseRecyclerAdapter<ImgBean>(imgBeanList  /*采用动态集合控制数据*/) {
                                    @Override
                                    protected int getMyItemViewType(ImgBean t) {
                                        //多类型布局,必须重写此方法,使用 viewType 作为类型
                                        return R.layout.fragment_square_imageview;
                                    }

                                    @Override
                                    protected void onBindViewHolder(final SmartViewHolder holder, ImgBean model, final int position1, int realPosition) {
                                        // Image cells are marked not recyclable, so each cell
                                        // keeps its own view.
                                        holder.setIsRecyclable(false);
                                        holder.setNormalImg(R.id.image, model.getImgUrl(), GcwDamaQuanziFragment.this.getContext())
                                                .setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        // Opens the image viewer with the whole image list and the
                                        // tapped index, so the viewer starts on that image.
                                        holder.viewGroup(R.id.image).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Intent intent = new Intent();
                                                intent.setClass(GcwDamaQuanziFragment.this.getContext(), BigImgActivity.class);
                                                intent.putExtra("imgBeanList", (Serializable) imgBeanList);
                                                intent.putExtra("position", position1);
                                                GcwDamaQuanziFragment.this.getActivity().startActivity(intent);
                                            }
                                        });


                                    }
                                }.setOpenAnimationEnable(false).refresh()

                        );

                    } else {
                        // Reuses the holder's existing adapter and replaces its data with this
                        // post's images.
                        holder.baseRecyclerAdapter.refresh(imgBeanList);
                    }
                } else {
                    // A post with no images detaches the nested adapter, so no grid from a
                    // recycled row is shown.
                    itemRecyclerView.setAdapter(null);
                }
                // Tapping the row opens SuperDetailActivity with the post id, mId and fun 2.
                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(GcwDamaQuanziFragment.this.getContext(), SuperDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", model.getId());
                        bundle.putString("mId", model.getmId());

                        bundle.putInt("fun", 2);
                        intent.putExtras(bundle);
                        GcwDamaQuanziFragment.this.startActivity(intent);
                    }
                });

                // An empty avatar is replaced with a fixed default URL on the model itself, so
                // later binds of the same post skip this step.
                if (StringUtils.isEmpty(model.getAvatar())) {
                    model.setAvatar("https://imgsa.baidu.com/forum/pic/item/58ebc8096b63f624f755730b8a44ebf81b4ca3a7.jpg");
                }
                holder.setNormalImg(R.id.header, model.getAvatar(), GcwDamaQuanziFragment.this.getContext());
                holder.text(R.id.name, model.getNickname());
                // createTime is turned into a date string and then into relative text. If parsing
                // fails, the time view is not set during this bind.
                String timeTemp = TimeUtils.stampToDate(model.getCreateTime() + "");
                try {
                    timeTemp = RelativeDateFormat.format(timeTemp);
                    holder.text(R.id.time, timeTemp);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                holder.viewGroup(R.id.video).setVisibility(View.VISIBLE);
                holder.viewGroup(R.id.zuopin_wrap).setVisibility(View.VISIBLE);
                holder.viewGroup(R.id.content).setVisibility(View.VISIBLE);
                holder.viewGroup(R.id.img_wrap).setVisibility(View.VISIBLE);
                // The summary view is hidden when the summary is empty, so no blank text area is
                // shown.
                if (StringUtils.isEmpty(model.getSummary())) {
                    holder.viewGroup(R.id.content).setVisibility(View.GONE);
                } else {
                    holder.text(R.id.content, model.getSummary());
                }

                // stype 1 shows the cover in the video view and hides the image wrapper. stype 3
                // hides zuopin_wrap and keeps the image grid. Any other value hides both wrappers.
                if (model.getStype() == 1) {
                    holder.setNormalImg(R.id.video, model.getCover(), GcwDamaQuanziFragment.this.getContext());
                    holder.viewGroup(R.id.img_wrap).setVisibility(View.GONE);
                } else if (model.getStype() == 3) {
                    holder.viewGroup(R.id.zuopin_wrap).setVisibility(View.GONE);
                } else {
                    holder.viewGroup(R.id.img_wrap).setVisibility(View.GONE);
                    holder.viewGroup(R.id.zuopin_wrap).setVisibility(View.GONE);
                }

                holder.text(R.id.discuss_total, model.getDiscuss_total());
                holder.text(R.id.likes_total, model.getLikes_total());
                // islike 0 shows the unLike view and any other value shows liked. Only one of the
                // pair is visible at a time, and tapping it swaps to the other.
                if (model.getIslike() == 0) {
                    holder.viewGroup(R.id.liked).setVisibility(View.GONE);
                    holder.viewGroup(R.id.unLike).setVisibility(View.VISIBLE);
                } else {
                    holder.viewGroup(R.id.unLike).setVisibility(View.GONE);
                    holder.viewGroup(R.id.liked).setVisibility(View.VISIBLE);
                }

                holder.viewGroup(R.id.liked).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TrStatic.iflogin(true)) {
                            holder.viewGroup(R.id.liked).setVisibility(View.GONE);
                            holder.viewGroup(R.id.unLike).setVisibility(View.VISIBLE);

                            int fun = 0;
                            squarePostLike(model.getmId(), fun);

                            // Unliking a post stored as liked shows one less than the stored count,
                            // floored at 0. For example, 5 shows 4 and 0 stays 0. A post stored as
                            // not liked shows the stored count.
                            holder.text(R.id.likes_total, model.getIslike() == 0 ? model.getLikes_total() : (model.getLikes_total() - 1 > 0 ? model.getLikes_total() - 1 : 0));

                        }
                    }
                });
                // Liking a post that is stored as not liked shows the stored count plus one, for
                // example 5 shows 6. A post stored as liked already includes this user, so the
                // stored count is shown again.
                holder.viewGroup(R.id.unLike).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TrStatic.iflogin(true)) {
                            holder.viewGroup(R.id.unLike).setVisibility(View.GONE);
                            holder.viewGroup(R.id.liked).setVisibility(View.VISIBLE);

                            int fun = 1;
                            squarePostLike(model.getmId(), fun);
                            holder.text(R.id.likes_total, model.getIslike() == 0 ? model.getLikes_total() + 1 : model.getLikes_total());
                        }

                    }
                });

                // Files a report for this post through TrStatic with codes 2 and 1001.
                holder.viewGroup(R.id.report).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TrStatic.insertReport(thisActivity, model.getmId(), 2, 1001);
                    }
                });


            }



            // The returned layout id is also used as the view type.
            @Override
            protected int getMyItemViewType(SquareBean t) {
                //多类型布局,必须重写此方法,使用 viewType 作为类型
                return R.layout.item_square;
            }
        };
        recyclerView.setAdapter(circleAdapter);
        // headerView was inflated in initView, which must run before this line so the header is
        // not null.
        recyclerView.addHeaderView(headerView);
        mAdapter.setOpenAnimationEnable(false);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Refresh restarts paging. It resets page, noMore and the time cursor before requesting,
        // and re-enables load-more, which an earlier short page may have turned off.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                lastCreateTime = System.currentTimeMillis();
                page = 1;
                noMore = false;
                getSquareList();
                refreshlayout.setNoMoreData(false);
            }

            @Override
            public void  onLoadMore(RefreshLayout refreshlayout) {
                // Work is posted to the layout with no delay, so it runs on a later pass of the
                // main thread and not inside the listener call.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After a short page, load-more ends at once with the no-more-data state
                        // and sends no request.
                        if(noMore){
                            refreshlayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        page=page+1;
                        // The cursor moves to the createTime of the last post in collection, so
                        // the next page is requested relative to it. An empty list falls back to
                        // the current time.
                        if (collection != null && collection.size() > 0) {
                            lastCreateTime = (long) collection.get(collection.size() - 1).getCreateTime();
                        } else {
                            lastCreateTime = System.currentTimeMillis();
                        }
                        getSquareList();
                    }
                }, 0);

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    /**
     * Sends a like change for post mIdRemote: fun is sent as setlike (1 when liking, 0 when
     * unliking), with fixed fun 2 and discussType 1001. The callbacks do nothing, so the row's
     * like state is only changed on screen and not re-read from the server.
     */
    public void squarePostLike(String mIdRemote, final int fun) {

        RequestParams requestParams = TrStatic.getParams(TrStatic.API + "/squarePostLike");
        requestParams.addQueryStringParameter("mId", mIdRemote + "");
        requestParams.addQueryStringParameter("fun", 2 + "");
        requestParams.addQueryStringParameter("setlike", fun + "");
        requestParams.addQueryStringParameter("discussType", 1001 + "");
        TrStatic.getWebData(requestParams, new TrStatic.XCallBack() {
            @Override
            public void onCancelled(Callback.CancelledException arg0) {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String s, int i) {

            }
        });
    }


    /**
     * Banner loader that takes drawable resource ids. Each path must be an Integer, matching the
     * ids passed to setImages, or the cast fails.
     */
    private class BannerImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource((Integer) path);
        }
    }

    /**
     * Restyles the header button for state 1 (dark grey text on white with a grey border) or any
     * other state (white text on light red). The state is stored as the tag, and the click
     * listener set in getCategoryDetail reads it back.
     */
    public void changeGuanzhuState(int state) {
        if (headerView == null) {
            return;
        }
        // The button is looked up again on each call, so this works no matter which method first
        // assigned guanzhu.
        guanzhu = (SuperButton) headerView.findViewById(R.id.guanzhu);
        if (state == 1) {
            guanzhu.setTextColor(ContextCompat.getColor(getContext(), R.color.darkgrey));
            guanzhu.setShapeSolidColor(getResources().getColor(R.color.white));
            guanzhu.setShapeSelectorNormalColor(getResources().getColor(R.color.white));
            guanzhu.setShapeSelectorPressedColor(getResources().getColor(R.color.white));
            guanzhu.setShapeStrokeColor(getResources().getColor(R.color.darkgrey));
            guanzhu.setText("已关注");
            guanzhu.setUseShape();
            guanzhu.setTag(state);
        } else {
            guanzhu.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            guanzhu.setShapeSolidColor(getResources().getColor(R.color.light_red));
            guanzhu.setShapeSelectorNormalColor(getResources().getColor(R.color.light_red));
            guanzhu.setShapeSelectorPressedColor(getResources().getColor(R.color.light_red));
            guanzhu.setShapeStrokeColor(getResources().getColor(R.color.light_red));
            guanzhu.setText("关注");
            guanzhu.setUseShape();
            guanzhu.setTag(state);
        }
    }


    /**
     * Loads category details for mId and fills the header with cover image, name and summary.
     * onFinished also ends any refresh or load-more spinner and dismisses loading.
     */
    public void getCategoryDetail() {
        RequestParams requestParams =  getDParams("/getGCWzhongleiDetail");
        requestParams.addQueryStringParameter("lastCreateTime", lastCreateTime + "");
        requestParams.addQueryStringParameter("mId", mId + "");
        requestParams.addQueryStringParameter("detailType", detailType + "");
        TrStatic.getWebData(requestParams, new TrStatic.XCallBack() {
            @Override

            public void onSuccess(final String result, final int id2) {
                // category is assigned before the headerView check, so publishPre can proceed even
                // if the header is missing.
                ResultBean resultBean = ResultUtil.getData(result, SuperBean.class);
                category = (SuperBean) resultBean.getData();
                // Returns early when there is no header, leaving nothing to update.
                if (headerView == null) {
                    return;
                }
                SquareWidthImageView title_img = (SquareWidthImageView) headerView.findViewById(R.id.title_img);
                TextView item_title = (TextView) headerView.findViewById(R.id.item_title);
                TextView intro = (TextView) headerView.findViewById(R.id.intro);
                guanzhu = (SuperButton) headerView.findViewById(R.id.guanzhu);
                TrStatic.setImageViewByUrl(title_img, category.getCoverImg(), getContext());
                TrStatic.setText(item_title, category.getName());
                TrStatic.setText(intro, category.getSummary());
                // Sets the button style and tag from hasGuanzhu before the click listener below is
                // set, so the listener's tag cast always finds a value.
                changeGuanzhuState(category.getHasGuanzhu());
                // The button is styled and wired but stays hidden after each load.
                guanzhu.setVisibility(View.GONE);
                // Tag 1 sends the delete request and any other tag sends the add request. Each one
                // ends by calling getCategoryDetail again, which restyles the button from the
                // server value.
                guanzhu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ((int) guanzhu.getTag() == 1) {
                            delGuanzhu();
                        } else {
                            guanzhu();
                        }

                    }
                });

            }

            @Override
            public void onError(final Throwable arg0, final boolean arg1) {

            }

            @Override
            public void onCancelled(final Callback.CancelledException arg0) {

            }

            // Also stops the list's refresh and load-more spinners, because a refresh can trigger
            // both requests.
            @Override
            public void onFinished() {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                loading.dismiss();
            }
        });
    }

    /**
     * A null post is ignored. Otherwise it is added at index 0 and the whole list is rebound.
     */
    public void addSquareItem(SquareBean squareBean) {
        if (squareBean != null) {
            collection.add(0, squareBean);
            mAdapter.refresh(collection);

        }
    }

    /**
     * Shows a placeholder text while the request runs. Only callbacks with num 2 are handled.
     */
    public void guanzhu() {
        guanzhu.setText("...");

        RequestParams params = TrStatic.getParams("/guanzhuCategory");
        params.addQueryStringParameter("friendUuid", category.getmId());
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String str, int num) {
                // On typeCode 1 the button switches to state 1. Otherwise its text is set back. In
                // both cases event 10001 is sent through the host activity and the header is
                // reloaded.
                if (num == 2) {
                    Category newCategory = ResultUtil.getData(str, Category.class);
                    if (newCategory.getTypeCode() == 1) {
                        TrStatic.Dtoast("关注成功");
                        changeGuanzhuState(1);
                    } else {
                        guanzhu.setText("未关注");
                    }
                    dActivity.sendEvent(10001);
                    getCategoryDetail();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException arg0) {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {

            }

            @Override
            public void onFinished() {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * Mirror of guanzhu(): asks to remove category.getmId(), and on typeCode 1 switches the button
     * to state 0, then sends event 10001 and reloads the header.
     */
    public void delGuanzhu() {
        guanzhu.setText("...");
        RequestParams params = TrStatic.getParams("/delGuanzhuCategory");
        params.addQueryStringParameter("friendUuid", category.getmId());
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String str, int num) {
                if (num == 2) {
                    Category newCategory = ResultUtil.getData(str, Category.class);
                    if (newCategory.getTypeCode() == 1) {
                        TrStatic.Dtoast("已取消关注");
                        changeGuanzhuState(0);
                    } else {
                        guanzhu.setText("已关注");
                    }

                    dActivity.sendEvent(10001);
                    getCategoryDetail();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException arg0) {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Handles the two failure-bar buttons registered in initView.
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
     * Restarts a failed publish from the cached JSON under the circle key. It hides the failure
     * bar and clears the three upload lists of the singleton before refilling them.
     */
    private void republishCircle() {

        String content = BaseApplication.cacheController.getCache(TrStatic.getCircleKey());
        failedCircleLay.setVisibility(View.GONE);
        // The lists are cleared before the refill, so a retry does not add to entries left from
        // the previous attempt.
        UploadCircleImageManager.getInstance().getUploadPicList().clear();
        UploadCircleImageManager.getInstance().getmQiniuPicList().clear();
        UploadCircleImageManager.getInstance().getmPicDateList().clear();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(content);
            String uploadUrl = jsonObject.getString("uploadPicsUrl");
            if (uploadUrl != null && !uploadUrl.equals("")) {
                // Each of the two URL fields is a comma-separated string, so "a,b" adds two
                // entries. An empty field adds nothing.
                String[] uploadArr = uploadUrl.split(",");
                for (String url : uploadArr) {
                    UploadCircleImageManager.getInstance().getUploadPicList().add(url);
                }
            }

            String qiniuUrl = jsonObject.getString("qiniuPicsUrl");
            if (qiniuUrl != null && !qiniuUrl.equals("")) {
                String[] qiniuArr = qiniuUrl.split(",");
                for (String qiniu : qiniuArr) {
                    UploadCircleImageManager.getInstance().getmQiniuPicList().add(qiniu);
                }
            }
            String content2 = jsonObject.getString("content");
            String selectTags = jsonObject.getString("selectTags");
            UploadCircleImageManager.getInstance().setContent(content2);
            UploadCircleImageManager.getInstance().setSelectTags(selectTags);
            // Starts the upload only after the lists, content and tags are set. A missing key
            // throws JSONException before this line and is only printed.
            UploadCircleImageManager.getInstance().uploadCircleImages();

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Discards a failed publish by resetting the bar, the progress and the saved failure percent,
     * and clearing the upload lists.
     */
    private void cancelPublishCircle() {

        failedCircleLay.setVisibility(View.GONE);
        mProgressbar.setVisibility(View.GONE);
        mProgressbar.setProgress(0);
        UploadCircleImageManager.getInstance().setFailedPercent(0);
        UploadCircleImageManager.getInstance().getUploadPicList().clear();
        UploadCircleImageManager.getInstance().getmQiniuPicList().clear();
        UploadCircleImageManager.getInstance().getmPicDateList().clear();

        // Overwrites the cached record with an empty string. initView and publishPre treat both
        // null and "" as no pending failure, so the bar stays hidden and publishing is allowed
        // again.
        CacheManagerModel model = new CacheManagerModel(TrStatic.getCircleKey(), "");
        BaseApplication.cacheController.relace(model);
    }


    private RelativeLayout failedCircleLay;
    private ProgressBar mProgressbar;
    public ImageView republish_circle_btn, cancel_circle_btn;
    LinearLayout write, back, how;
    private Handler mHandler;

    /**
     * Inflates the header with no parent and wires the title-bar and failure-bar controls. The
     * failure bar and progress are shown only when a cached failed publish exists.
     */
    public void initView() {

        // Must run before the list adapter is set up, because addHeaderView and the category
        // callbacks use headerView.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.quanzi_header_view, null);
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
            public void onClick(View view) {
            }
        });
        republish_circle_btn.setOnClickListener(this);
        cancel_circle_btn.setOnClickListener(this);
        // A non-empty cached record means an earlier publish failed. Its saved percent is shown,
        // and it also blocks publishPre.
        String content = BaseApplication.cacheController.getCache(TrStatic.getCircleKey());
        if (content != null && !content.equals("")) {
            failedCircleLay.setVisibility(View.VISIBLE);
            mProgressbar.setVisibility(View.VISIBLE);
            setFailedProgress(content);
        } else {
            failedCircleLay.setVisibility(View.GONE);
            mProgressbar.setVisibility(View.GONE);
        }
    }


    /**
     * Reads "percent" from the cached JSON, shows it on the bar and stores it in the upload
     * manager. A missing key leaves both unchanged.
     */
    private void setFailedProgress(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            int percent = jsonObject.getInt("percent");

            mProgressbar.setProgress(percent);
            UploadCircleImageManager.getInstance().setFailedPercent(percent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null-checked because these callbacks can come before initView has found the views.
     */
    public void setFaileCircleVisiblity(int visibility) {
        if (failedCircleLay != null) {
            failedCircleLay.setVisibility(visibility);
        }

    }

    public void updateProgressView(int content) {
        GlobalThreadManager.runInUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    /**
     * Sets upload progress on the bar, and does nothing if the bar has not been found yet.
     */
    public void updateProgressPercent(int progress) {
        if (mProgressbar != null) {
            mProgressbar.setProgress(progress);
        }

    }

    public void setProgressVisibility(int visibility) {
        if (mProgressbar != null) {
            mProgressbar.setVisibility(visibility);
        }

    }


    /**
     * Opens the publish screen only after passing these checks in order: no upload is running, no
     * failed publish is pending, category has loaded, and the user is logged in.
     */
    public void publishPre() {
        if (UploadCircleImageManager.getInstance().getIsUploading()) {
            TrStatic.Dtoast(this.getContext(), "家园发布中，请稍后再试");
            return;
        }
        String content = BaseApplication.cacheController.getCache(TrStatic.getCircleKey());
        if (content != null && !content.equals("")) {
            TrStatic.Dtoast(this.getContext(), "有家园发布失败，请重试或取消");
            return;
        }
        // category is filled by getCategoryDetail, so a tap before it answers does nothing.
        if (category == null) {
            return;
        }
        if (TrStatic.iflogin(true)) {
            Intent intent = new Intent(this.getContext(), PublichCircleActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("mId", mId);
            bundle.putString("title", category.getName());
            bundle.putBoolean("needSelectTag", true);
            intent.putExtras(bundle);
            // Started from the host activity with request code 3302, so the result goes to the
            // activity and not to this fragment.
            getActivity().startActivityForResult(intent, 3302);
        }

    }


    /**
     * Requests one page of posts for mId older than lastCreateTime. page decides whether the
     * result replaces collection or is appended to it.
     */
    public void getSquareList() {
        RequestParams requestParams = getDParams(TrStatic.API + "/kanxiSquareList");
        requestParams.addQueryStringParameter("lastCreateTime", lastCreateTime + "");
        requestParams.addQueryStringParameter("secondCategoryMId", mId + "");
        requestParams.addQueryStringParameter("detailType", detailType + "");
        // The blocking loading popup is shown only for first-page loads; later pages rely on the
        // load-more footer.
        if (page == 1) {
            loading.show();
        }
        TrStatic.getWebData(requestParams, new TrStatic.XCallBack() {
            @Override

            public void onSuccess(final String result, final int id2) {
                if (page == 1) {
                    loading.dismiss();
                }

                // For later pages, results delivered with id2 1 are dropped and only the id2 2
                // delivery is used.
                if (page > 1 && id2 == 1) {
                    return;
                }
                List<SquareBean> tempList = ResultUtil.getDataList(result, SquareBean.class).getDataList();
                // A page of fewer than 20 posts is taken as the last one. For example, 12 results
                // set noMore, and 20 keep load-more on.
                if (tempList.size() < 20) {
                    noMore = true;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.setEnableLoadMore(true);
                }
                // First page: empty results from the id2 2 delivery show a toast, plus a second
                // one when listing by listByuuid.
                if (page == 1) {
                    if (id2 == 2 && tempList.size() == 0) {
                        TrStatic.toasty("暂时还没有人发布过内容哦");
                    }
                    if (id2 == 2 && !StringUtils.isEmpty(listByuuid) && tempList.size() == 0) {
                        TrStatic.Dtoast("该用户还没有发表过夸夸");
                    }

                    // If the new first page matches what is already shown, the list is rebound
                    // without replacing its contents. Otherwise collection is cleared and
                    // refilled.
                    if (id2 == 2 && TrStatic.ObjectEqualsString(collection, tempList)) {
                        Logger.d("数据相同哦");
                        mAdapter.refresh(collection);
                    } else {
                        Logger.d("数据不同哦");
                        collection.clear();
                        collection.addAll(tempList);
                        mAdapter.refresh(collection);
                    }

                } else {
                    // Later pages are added to collection, and only the new posts are passed to
                    // the adapter's loadMore.
                    collection.addAll(tempList);
                    mAdapter.loadMore(tempList);
                }
            }

            @Override
            public void onError(final Throwable arg0, final boolean arg1) {

            }

            @Override
            public void onCancelled(final Callback.CancelledException arg0) {

            }

            @Override
            public void onFinished() {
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
                int what = msg.what;
            }
        };

    }

    /**
     * Reloads the category header each time the fragment resumes, so the header matches the
     * server.
     */
    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        getCategoryDetail();
    }


    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Clears pending what-1 messages on handler and unregisters from EventBus when the view is
        // destroyed.
        handler.removeMessages(1);
        EventBus.getDefault().unregister(this);
    }
    /**
     * Builds the draggable floating button tagged "GcwDamaQuanziFragment", the tag doEvent uses to
     * show or hide it. It is anchored to the bottom end corner with offsets -20 and -100 and snaps
     * to a horizontal side after dragging.
     */
    private void createAppFloat() {

        EasyFloat.with(thisActivity)
                .setLayout(R.layout.write_circle, new OnInvokeView() {
                    @Override
                    public void invoke(View view) {
                        // Tapping tvOpenMain runs publishPre and its checks, not the publish
                        // screen directly.
                        view.findViewById(R.id.tvOpenMain).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                publishPre();

                            }
                        });
                    }
                })
                .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                .setTag("GcwDamaQuanziFragment")
                .setDragEnable(true)
                .hasEditText(false)
                .setGravity(Gravity.END | Gravity.BOTTOM, -20, -100)
                .setMatchParent(false, false)
                .setAnimator(null)
                .setAppFloatAnimator( null)
                .registerCallbacks(new OnFloatCallbacks() {
                    @Override
                    public void createdResult(boolean b, @Nullable String s, @Nullable View view) {

                    }

                    @Override
                    public void show(@NonNull View view) {

                    }

                    @Override
                    public void hide(@NonNull View view) {

                    }

                    @Override
                    public void dismiss() {


                    }

                    @Override
                    public void touchEvent(@NonNull View view, @NonNull MotionEvent motionEvent) {

                    }

                    @Override
                    public void drag(@NonNull View view, @NonNull MotionEvent motionEvent) {


                    }

                    @Override
                    public void dragEnd(@NonNull View view) {

                    }
                }).show();


    }
}
