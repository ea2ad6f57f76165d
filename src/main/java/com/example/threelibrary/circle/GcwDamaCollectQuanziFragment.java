/*
 * Shows a paged list of square posts fetched from "/collectSquareList", with a shared-pool nested
 * image grid, like toggles, report, address links and a detail screen for each row. Paging uses
 * `page` together with a `lastCreateTime` cursor: a refresh resets both to page 1 and the current
 * time, and load-more advances to the createTime of the last loaded item until a short page sets
 * `noMore`. A header view can be filled by getCategoryDetail, whose stored `category` the guanzhu
 * button and the write button then read. A failed-publish panel is driven by the cached JSON under
 * TrStatic.getCircleKey(), and it republishes or cancels through the UploadCircleImageManager
 * singleton. An EventBus subscription, registered at view creation and removed at view
 * destruction, prepends newly published items.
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
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Lazy fragment. Its onClick handles only the republish and cancel buttons of the failed-publish
 * panel, which initView wires to it. Its onItemClick has an empty body.
 */
public class GcwDamaCollectQuanziFragment extends DLazyFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    FrameLayout grandFatherview;
    /**
     * Backing list handed to mAdapter. Page 1 replaces its contents, later pages append to it, and
     * addSquareItem inserts at index 0.
     */
    List<SquareBean> collection = new ArrayList<>();
    private BaseRecyclerAdapter<SquareBean> mAdapter;
    private WrapRecyclerView recyclerView;
    RefreshLayout refreshLayout;
    /**
     * Page counter. 1 means a first load or a refresh: only then is the loading popup shown and
     * the list contents replaced instead of appended.
     */
    private int page = 1;
    /**
     * Set when a response holds fewer than 20 items. onLoadMore then stops without a request, and
     * onRefresh clears it again.
     */
    private boolean noMore = false;
    /**
     * Paging cursor sent as "lastCreateTime". It starts at the current time, onRefresh resets it
     * to the current time, and onLoadMore moves it to the createTime of the last item in
     * collection.
     */
    long lastCreateTime = System.currentTimeMillis();
    /**
     * Read from the arguments. Any non-null value hides the title bar in onCreateViewLazy.
     */
    private String listByuuid = null;
    LinearLayout write;
    LinearLayout back;
    private SuperBean category;
    public SuperButton guanzhu;
    public View headerView;
    private Button read;
    private Button ceshi;
    private String CategoryId;
    private String name;
    private DActivity dActivity = null;

    public static final String INTENT_INT_POSITION = "intent_int_position";
    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";
    private String tabName;
    private int position;
    LinearLayout how;
    private LoadingPopupView loading;
    /**
     * Overwritten from the arguments when they exist. It is sent as "secondCategoryMId" by
     * getSquareList, as "mId" by getCategoryDetail, and it is put into the publish bundle by the
     * write button.
     */
    public String mId = "";
    public String detailType = "";



    @Override
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        // Placeholder layout that the lazy base class receives from this method.
        return inflater.inflate(R.layout.layout_preview, container, false);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // Must run before the findTextView/findView/findViewById lookups below, because they
        // search this inflated layout.
        setContentView(R.layout.fragment_square_for_zhoubian);
        dActivity = (DActivity) getActivity();
        findTextView(R.id.title).setText("我的收藏");
        findView(R.id.write).setVisibility(View.INVISIBLE);

        // 先获取参数
        if (getArguments() != null) {
            // Each key is read separately; the three fields keep their defaults only when there
            // are no arguments at all.
            listByuuid = getArguments().getString("listByuuid");
            mId = getArguments().getString("mId");
            detailType = getArguments().getString("detailType");
        }
        if (listByuuid != null) {
            findViewById(R.id.title_layout).setVisibility(View.GONE);
        }
        // Created before getSquareList, because that method shows this popup for page 1.
        loading = TrStatic.getLoading(getActivity());

        // Paired with the unregister call in onDestroyViewLazy, so onEvent only receives events
        // while the view exists.
        EventBus.getDefault().register(this);
        // Looks up the failed-publish views and inflates headerView before anything reads them.
        initView();
        // Sends the first page request now. Its callbacks use mAdapter and refreshLayout, which
        // are assigned later in this method.
        getSquareList();
        Banner banner = (Banner) findViewById(R.id.banner);
        // BannerImageLoader casts every path to int, so the images passed to setImages must be
        // drawable resource ids.
        banner.setImageLoader(new BannerImageLoader());
        //设置图片集合
        banner.setImages(Arrays.<Integer>asList(R.drawable.ic_launcher, R.drawable.ic_launcher));
        //banner设置方法全部调用完毕时最后调用
        banner.start();
        recyclerView = (WrapRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A staggered grid with one span behaves as a plain vertical list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setItemViewCacheSize(100);
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        // The key passed here is the fragment_square_imageview layout id, which the inner image
        // adapter returns as its view type.
        recycledViewPool.setMaxRecycledViews(R.layout.fragment_square_imageview, 100);
        recyclerView.setRecycledViewPool(recycledViewPool);
        recyclerView.setEmptyMsg("暂时还没有收藏任何广场发布的内容");
        // One pool shared by the nested image lists of every row, so image holders can move
        // between rows. It is final because the anonymous adapter below captures it.
        final RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        viewPool.setMaxRecycledViews(R.layout.fragment_square_imageview, 100);
        grandFatherview = (FrameLayout) getActivity().getWindow().getDecorView();

        // Wraps the same collection list, so changes made to collection elsewhere show up when
        // refresh or loadMore is called.
        mAdapter = new BaseRecyclerAdapter<SquareBean>(collection) {
            @Override
            protected int getMyItemViewType(SquareBean t) {

                // Every row uses one view type, the item_square layout id.
                return R.layout.item_square;
            }

            @Override
            protected void onBindViewHolder(final SmartViewHolder holder, final SquareBean model, final int position, int viewType) {
                holder.viewGroup(R.id.category).setVisibility(View.VISIBLE);
                holder.viewGroup(R.id.album_detail).setVisibility(View.VISIBLE);
                holder.viewGroup(R.id.action).setVisibility(View.GONE);
                holder.viewGroup(R.id.cun_msg_wrap).setVisibility(View.GONE);
                holder.viewGroup(R.id.more_fun).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Bottom sheet with five fixed entries. Picking an entry only shows a
                        // toast with its text.
                        new XPopup.Builder(getContext())
                                .isDarkTheme(false)
                                .isDestroyOnDismiss(true)
                                .asBottomList("请选择一项", new String[]{"条目1", "条目2", "条目3", "条目4", "条目5"}
                                        , new int[]{R.mipmap.ic_launcher_round, R.mipmap.ic_launcher_round, R.mipmap.ic_launcher_round, R.mipmap.ic_launcher_round, R.mipmap.ic_launcher_round}
                                        , new OnSelectListener() {
                                            @Override
                                            public void onSelect(int position, String text) {
                                                TrStatic.Dtoast("click " + text);
                                            }
                                        }).show();
                    }
                });
                holder.viewGroup(R.id.header_wrap).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                // The cun_msg block stays hidden from the reset above unless the model has a
                // message. Tapping it opens a frame activity with the cun id and with the message
                // as its title.
                if (StringUtils.isNotEmpty(model.getCunMsg()))
                {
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
                // Both the address wrapper and the address text open the square of the item's
                // secondCategoryMId. A SuperBean is built that carries only that mId.
                if (StringUtils.isNotEmpty(model.getAddress())) {
                    ((SuperTextView) holder.viewGroup(R.id.address)).setLeftString(model.getAddress());
                    holder.viewGroup(R.id.address_wrap).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SuperBean categoryItem = new SuperBean();
                            categoryItem.setmId(model.getSecondCategoryMId());
                            // 直接跳转到栏目所在的分类
                            TrStatic.gotoKanxiSquare(categoryItem);
                        }
                    });
                    holder.viewGroup(R.id.address).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SuperBean categoryItem = new SuperBean();
                            categoryItem.setmId(model.getSecondCategoryMId());
                            // 直接跳转到栏目所在的分类
                            TrStatic.gotoKanxiSquare(categoryItem);
                        }
                    });
                } else {
                    ((SuperTextView) holder.viewGroup(R.id.address)).setLeftString("");
                    // Clears the listeners as well as the text, so a reused holder does not keep
                    // the previous row's address navigation.
                    holder.viewGroup(R.id.address_wrap).setOnClickListener(null);
                    holder.viewGroup(R.id.address).setOnClickListener(null);
                }
                holder.viewGroup(R.id.category).setVisibility(View.GONE);
                holder.viewGroup(R.id.header_item).setVisibility(View.VISIBLE);
                holder.viewGroup(R.id.action).setVisibility(View.VISIBLE);
                WrapRecyclerView wrapRecyclerView = (WrapRecyclerView) holder.viewGroup(R.id.itemRecyclerView);
                // Nested scrolling is disabled on the inner grid, so drags scroll the outer list.
                wrapRecyclerView.setNestedScrollingEnabled(false);
                wrapRecyclerView.setRecycledViewPool(viewPool);
                wrapRecyclerView.setItemViewCacheSize(100);
                wrapRecyclerView.setItemAnimator(new DefaultItemAnimator());
                // An item with no images has its inner list emptied in the else branch below, so
                // a reused holder does not keep the previous images.
                if (model.getSImages().size() > 0)
                {
                    // Converts each raw entry of getSImages (cast to String) through
                    // TrStatic.addQiniu into an ImgBean. The list is final because the image click
                    // listener captures it.
                    final List<ImgBean> imgBeanList = new ArrayList<>();
                    for (int c=0;c<model.getSImages().size();c++) {
                        ImgBean imgBean = new ImgBean();
                        imgBean.setImgUrl(TrStatic.addQiniu((String) model.getSImages().get(c)));
                        imgBeanList.add(imgBean);
                    }

                    // Column count follows the image count: 1 image gives 1 column, 2 or 4 images
                    // give 2 columns (4 becomes a 2x2 block), and 3, 5 or more give 3 columns.
                    int spanCount = 3;
                    if (imgBeanList.size() == 1) {
                        spanCount= 1;
                    }else if(imgBeanList.size() == 2 || imgBeanList.size() == 4) {
                        spanCount= 2;
                    }
                    // A new layout manager is set on every bind, because the span count depends on
                    // this row's image count.
                    wrapRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL));
                    // If the holder carries no adapter in baseRecyclerAdapter, a fresh inner
                    // adapter is attached to the nested list; otherwise that existing adapter is
                    // refreshed with this row's images.
                    if (holder.baseRecyclerAdapter == null)
                    {
                        wrapRecyclerView.setAdapter(new BaseRecyclerAdapter<ImgBean>(imgBeanList) {
                            @Override
                            protected int getMyItemViewType(ImgBean imgBean) {
                                return R.layout.fragment_square_imageview;
                            }

                            @Override
                            protected void onBindViewHolder(SmartViewHolder smartViewHolder, final ImgBean imgBean, final int position, int viewType) {
                                // Inner image holders are marked non-recyclable, so they are not
                                // handed back to the shared pool when they scroll off.
                                smartViewHolder.setIsRecyclable(false);
                                smartViewHolder.setNormalImg(R.id.image, imgBean.getImgUrl(), getContext()).setScaleType(ImageView.ScaleType.CENTER_CROP);
                                smartViewHolder.viewGroup(R.id.image).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent();
                                        intent.setClass(getContext(), BigImgActivity.class);
                                        // The list is an ArrayList, which is Serializable, so the
                                        // whole list travels in the Intent together with the
                                        // tapped index.
                                        intent.putExtra("imgBeanList", (Serializable) imgBeanList);
                                        intent.putExtra("position", position);
                                        getActivity().startActivity(intent);
                                    }
                                });
                            }
                        }.setOpenAnimationEnable(false).refresh());
                    }else
                    {
                        holder.baseRecyclerAdapter.refresh(imgBeanList);
                    }
                } else {
                    wrapRecyclerView.setAdapter(null);
                }
                // A tap anywhere on the row opens SuperDetailActivity with the post's numeric id,
                // its mId and fun set to 2.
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
                // The default avatar is written into the model itself, so later binds of the same
                // item already see a value.
                if (StringUtils.isEmpty(model.getAvatar())) {
                    model.setAvatar("https://imgsa.baidu.com/forum/pic/item/58ebc8096b63f624f755730b8a44ebf81b4ca3a7.jpg");
                }
                holder.setNormalImg(R.id.header, model.getAvatar(), getContext());
                holder.text(R.id.name, model.getNickname());
                // createTime becomes a string, then a date string through TimeUtils, then a
                // relative description. On ParseException the time view is not updated by this
                // bind.
                String timeStamp = model.getCreateTime() + "";
                String time = TimeUtils.stampToDate(timeStamp);
                try {
                    String timeDesc = RelativeDateFormat.format(time);
                    holder.text(R.id.time, timeDesc);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // All four media sections are made visible first, and the stype checks below hide
                // what does not apply.
                holder.viewGroup(R.id.video).setVisibility(View.VISIBLE);
                holder.viewGroup(R.id.zuopin_wrap).setVisibility(View.VISIBLE);
                holder.viewGroup(R.id.content).setVisibility(View.VISIBLE);
                holder.viewGroup(R.id.img_wrap).setVisibility(View.VISIBLE);
                if (StringUtils.isEmpty(model.getSummary())) {
                    holder.viewGroup(R.id.content).setVisibility(View.GONE);
                }else
                {
                    holder.text(R.id.content, model.getSummary());
                }

                // stype 1 shows the cover in the video view and hides img_wrap. stype 3 hides only
                // zuopin_wrap. Any other value hides both img_wrap and zuopin_wrap. The video view
                // stays visible in every case.
                if(model.getStype() == 1)
                {
                    holder.setNormalImg(R.id.video, model.getCover(), getContext());
                    holder.viewGroup(R.id.img_wrap).setVisibility(View.GONE);
                }else if(model.getStype() == 3) {
                    holder.viewGroup(R.id.zuopin_wrap).setVisibility(View.GONE);

                }else {
                    holder.viewGroup(R.id.img_wrap).setVisibility(View.GONE);
                    holder.viewGroup(R.id.zuopin_wrap).setVisibility(View.GONE);
                }

                holder.text(R.id.discuss_total, model.getDiscuss_total());
                holder.text(R.id.likes_total, model.getLikes_total());

                // islike 0 shows the unLike control; any other value shows liked.
                if(model.getIslike() == 0) {
                    holder.viewGroup(R.id.liked).setVisibility(View.GONE);
                    holder.viewGroup(R.id.unLike).setVisibility(View.VISIBLE);
                }else {
                    holder.viewGroup(R.id.unLike).setVisibility(View.GONE);
                    holder.viewGroup(R.id.liked).setVisibility(View.VISIBLE);
                }
                // Tapping liked requires login, swaps the icons and sends setlike 0. The count is
                // computed from the server's islike, which the click does not change. For example,
                // with islike 1 and a total of 5 it shows 4, and clamps to 0 when the total is 0
                // or 1. With islike 0 it shows the total unchanged.
                holder.viewGroup(R.id.liked).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TrStatic.iflogin(true)) {
                            holder.viewGroup(R.id.liked).setVisibility(View.GONE);
                            holder.viewGroup(R.id.unLike).setVisibility(View.VISIBLE);
                            squarePostLike(model.getmId(), 0);
                            holder.text(R.id.likes_total, model.getIslike() == 0 ? model.getLikes_total() : (model.getLikes_total() - 1 > 0 ? model.getLikes_total() - 1 : 0));
                        }
                    }
                });
                // Mirror of the liked handler, sending setlike 1. With islike 0 and a total of 5
                // it shows 6; with islike 1 it shows 5. Toggling back and forth therefore always
                // lands on one of these two values.
                holder.viewGroup(R.id.unLike).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TrStatic.iflogin(true)) {
                            holder.viewGroup(R.id.unLike).setVisibility(View.GONE);
                            holder.viewGroup(R.id.liked).setVisibility(View.VISIBLE);

                            squarePostLike(model.getmId(), 1);
                            holder.text(R.id.likes_total, model.getIslike() == 0 ? model.getLikes_total() + 1 : model.getLikes_total());
                        }
                    }
                });
                // Files a report for this post's mId through TrStatic.insertReport with fixed type
                // arguments.
                holder.viewGroup(R.id.report).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrStatic.insertReport(thisActivity,model.getmId(),2,1001);
                    }
                });
            }
        };
        recyclerView.setAdapter(mAdapter);
        // Called after setAdapter and before any data arrives.
        mAdapter.setOpenAnimationEnable(false);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // A refresh resets the paging state to its initial values and reloads page 1, which
        // replaces the list in getSquareList.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                lastCreateTime = System.currentTimeMillis();
                page = 1;
                noMore = false;
                getSquareList();
                // 加载没结束，又重新刷新，所以需要在此设置为false
                refreshLayout.setNoMoreData(false);
            }

            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                // Posted with zero delay, so the paging logic runs on a later pass of the main
                // loop rather than inside the listener callback.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (noMore) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }

                        // The page is incremented before the request, so getSquareList treats this
                        // as an append. For example, if the last loaded item has createTime T, the
                        // next request sends lastCreateTime=T. An empty list falls back to the
                        // current time.
                        page++;
                        if (collection != null && collection.size() > 0) {
                            lastCreateTime = collection.get(collection.size() - 1).getCreateTime();
                        } else {
                            lastCreateTime = System.currentTimeMillis();
                        }
                        getSquareList();
                    }
                }, 0);
            }
        });
    }

    /**
     * Sends the like state for one post. setLike is 1 to like and 0 to unlike. None of the
     * callbacks touch the UI, so the row keeps the state the click already set, whatever the
     * response is.
     */
    public void squarePostLike(String mId, int setLike) {
        RequestParams params = TrStatic.getParams(TrStatic.API + "/squarePostLike");
        params.addQueryStringParameter("mId", mId + "");
        params.addQueryStringParameter("fun", "2");
        params.addQueryStringParameter("setlike", setLike + "");
        // 广场记录投票类型
        params.addQueryStringParameter("discussType", "1001");
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onSuccess(String nJson, int nType)
            {
            }

            @Override
            public void onFinished()
            {
            }
        });
    }




    /**
     * Applies the guanzhu look and stores hasGuanzhu in the button's tag, which the click handler
     * in getCategoryDetail reads to choose between delGuanzhu and guanzhu. Value 1 gives a white
     * button with dark grey text and stroke; any other value gives a light red button. It does
     * nothing until initView has created headerView.
     */
    public void changeGuanzhuState(int hasGuanzhu)
    {
        if (headerView == null)
            return;
        guanzhu = (SuperButton) headerView.findViewById(R.id.guanzhu);
        if (hasGuanzhu == 1)
        {
            guanzhu.setTextColor(ContextCompat.getColor(getContext(), R.color.darkgrey));
            guanzhu.setShapeSolidColor(getResources().getColor(R.color.white)).setShapeSelectorNormalColor(getResources().getColor(R.color.white)).setShapeSelectorPressedColor(getResources().getColor(R.color.white)).setShapeStrokeColor(getResources().getColor(R.color.darkgrey));
            guanzhu.setText("已关注");
            guanzhu.setUseShape();
            // The tag holds a boxed int, and the click handler casts it back with (int).
            guanzhu.setTag(hasGuanzhu);
        }else
        {
            guanzhu.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            guanzhu.setShapeSolidColor(getResources().getColor(R.color.light_red)).setShapeSelectorNormalColor(getResources().getColor(R.color.light_red)).setShapeSelectorPressedColor(getResources().getColor(R.color.light_red)).setShapeStrokeColor(getResources().getColor(R.color.light_red));
            guanzhu.setText("关注");
            guanzhu.setUseShape();
            guanzhu.setTag(hasGuanzhu);
        }
    }

    /**
     * Loads the header's category detail and stores it in `category`, which guanzhu, delGuanzhu
     * and the write button's click all read. Those actions therefore depend on this call having
     * succeeded first.
     */
    public void getCategoryDetail()
    {
        RequestParams params = getDParams("/getGCWzhongleiDetail");
        params.addQueryStringParameter("lastCreateTime", lastCreateTime + "");
        params.addQueryStringParameter("mId", mId + "");
        params.addQueryStringParameter("detailType", detailType + "");
        TrStatic.getWebData(params, new TrStatic.XCallBack()
        {
            @Override
            public void onSuccess(String nJson, int nType)
            {
                ResultBean<SuperBean> resultBean = ResultUtil.getData(nJson, SuperBean.class);
                category = resultBean.getData();
                // `category` is already assigned before this check, so the header being absent
                // does not prevent the later actions from reading it.
                if (headerView == null)
                    return;
                SquareWidthImageView titleImg = (SquareWidthImageView) headerView.findViewById(R.id.title_img);
                TextView title = (TextView) headerView.findViewById(R.id.item_title);
                TextView intro = (TextView) headerView.findViewById(R.id.intro);
                guanzhu = (SuperButton) headerView.findViewById(R.id.guanzhu);
                TrStatic.setImageViewByUrl(titleImg, category.getCoverImg(), getContext());
                TrStatic.setText(title, category.getName());
                TrStatic.setText(intro, category.getSummary());
                changeGuanzhuState(category.getHasGuanzhu());
                // The button's state and tag are set up, but the button itself is hidden.
                guanzhu.setVisibility(View.GONE);
                guanzhu.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        // A tag of 1 means the current state is set, so a tap removes it; any
                        // other tag adds it.
                        if ((int)guanzhu.getTag() == 1)
                        {
                            delGuanzhu();
                        }else
                            guanzhu();
                    }
                });
            }

            @Override
            public void onFinished()
            {
                // Runs whether the request succeeded or not, ending both refresh and load-more
                // animations and closing the loading popup.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                loading.dismiss();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }
        });
    }

    /**
     * Inserts a new item at the top and refreshes the whole adapter. A null bean is ignored.
     */
    public void addSquareItem(SquareBean squareBean)
    {
        if (squareBean != null)
        {
            collection.add(0,squareBean);
            mAdapter.refresh(collection);
        }
    }

    /**
     * Shows "..." on the button while the request is pending. Only nType 2 responses are handled:
     * typeCode 1 switches the button to state 1, and any other code puts a label back on it. In
     * both handled cases sendEvent(10001) goes to the host activity.
     */
    public void guanzhu() {
        guanzhu.setText("...");
        RequestParams params = TrStatic.getParams("/guanzhuCategory");
        params.addQueryStringParameter("friendUuid", category.getmId());
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String nJson, int nType)
            {
                if (nType == 2)
                {
                    ResultBean<Category> c = ResultUtil.getData(nJson, Category.class);
                    if (c.getTypeCode() == 1) {
                        TrStatic.Dtoast("关注成功");
                        changeGuanzhuState(1);
                    } else {
                        guanzhu.setText("未关注");
                    }
                    dActivity.sendEvent(10001);
                }
            }

            @Override
            public void onFinished()
            {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }
        });
    }

    /**
     * Counterpart of guanzhu. It switches to state 0 on typeCode 1 and restores the label
     * otherwise. Unlike guanzhu, its onFinished leaves the refresh layout alone.
     */
    public void delGuanzhu() {
        guanzhu.setText("...");
        RequestParams params = TrStatic.getParams("/delGuanzhuCategory");
        params.addQueryStringParameter("friendUuid", category.getmId());
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String nJson, int nType)
            {
                if (nType == 2) {
                    ResultBean<Category> c = ResultUtil.getData(nJson, Category.class);
                    if (c.getTypeCode() == 1) {
                        TrStatic.Dtoast("已取消关注");
                        changeGuanzhuState(0);
                    } else {
                        guanzhu.setText("已关注");
                    }

                    dActivity.sendEvent(10001);
                }
            }

            @Override
            public void onFinished()
            {
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }
        });
    }

    /**
     * Failed-publish panel and its progress bar, both assigned in initView. The public setters
     * below check for null, so calling them before initView does nothing.
     */
    private RelativeLayout failedCircleLay;
    private ProgressBar mProgressbar;
    public ImageView republish_circle_btn;
    public ImageView cancel_circle_btn;
    private ProgressBar progressBar;
    private TextView textView;

    private Handler mHandler;
    /**
     * Rebuilds the upload job from the cached JSON. The panel is hidden and the three manager
     * lists are cleared first. The upload and Qiniu lists are then refilled from comma-separated
     * strings, for example "a.jpg,b.jpg" gives two entries, and mPicDateList stays empty. If a key
     * is missing, JSONException is printed and no upload starts, but the lists stay cleared and
     * the panel stays hidden.
     */
    private void republishCircle() {
        String cache = BaseApplication.cacheController.getCache(TrStatic.getCircleKey());
        failedCircleLay.setVisibility(View.GONE);
        UploadCircleImageManager.getInstance().getUploadPicList().clear();
        UploadCircleImageManager.getInstance().getmQiniuPicList().clear();
        UploadCircleImageManager.getInstance().getmPicDateList().clear();
        try {
            JSONObject json = new JSONObject(cache);

            String uploadPicsUrl = json.getString("uploadPicsUrl");
            // An empty string adds nothing; only a non-empty value is split.
            if (uploadPicsUrl == null || uploadPicsUrl.equals("")) {
            }
            else
            {
                for (String pic: uploadPicsUrl.split(",")) {
                    UploadCircleImageManager.getInstance().getUploadPicList().add(pic);
                }
            }

            String size = json.getString("qiniuPicsUrl");
            if (size == null || size.equals("")) {
            }
            else
            {
                for (String pic: size.split(",")) {
                    UploadCircleImageManager.getInstance().getmQiniuPicList().add(pic);
                }
            }
            String content = json.getString("content");
            String selectTags = json.getString("selectTags");
            UploadCircleImageManager.getInstance().setContent(content);
            UploadCircleImageManager.getInstance().setSelectTags(selectTags);
            // Starts the upload only after content and tags are set on the singleton.
            UploadCircleImageManager.getInstance().uploadCircleImages();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the saved percentage onto the progress bar and the manager's failed percent. On a
     * JSON error both stay unchanged.
     */
    private void setFailedProgress(String cache) {
        try {
            JSONObject json = new JSONObject(cache);
            int percent = json.getInt("percent");
            mProgressbar.setProgress(percent);
            UploadCircleImageManager.getInstance().setFailedPercent(percent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setFaileCircleVisiblity(int visiblity) {
        if (failedCircleLay != null) {
            failedCircleLay.setVisibility(visiblity);
        }
    }
    public void updateProgressView(int percent) {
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

    public void setProgressVisibility(int visiblity) {
        if (mProgressbar != null) {
            mProgressbar.setVisibility(visiblity);
        }
    }

    /**
     * Banner loader for local drawables: the path object must be an Integer resource id, or the
     * cast fails.
     */
    private class BannerImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource((int) path);
        }
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
    }

    /**
     * Only the "publishCommentBean" message is handled. Its data is cast to SquareBean and
     * prepended. Any exception, such as a failed cast, shows a toast instead of propagating.
     */
    @Override
    @Subscribe
    public void onEvent(EventUtil eventUtil) {
        String msg = eventUtil.getMsg();
        if ("publishCommentBean".equals(eventUtil.getMsg())) {
            try {
                addSquareItem((SquareBean) eventUtil.getData());
            } catch (Exception e) {
                TrStatic.Dtoast("发生了什么错误，记得告诉客服哦。");
            }
        }
    }

    /**
     * Removes pending messages with what 1 from `handler` and drops the EventBus registration made
     * in onCreateViewLazy.
     */
    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        handler.removeMessages(1);
        //取消订阅
        EventBus.getDefault().unregister(this);
    }

    /**
     * Dispatches by view id; ids other than the two panel buttons are ignored.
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
     * Discards the failed publish: it hides the panel and progress, zeroes the percent, clears the
     * manager lists and replaces the cache with an empty string. The write button and initView
     * treat an empty cache as meaning there is no failed publish.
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
    /**
     * Any message shows textView and hides progressBar, whatever its what value.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    };


    /**
     * Inflates headerView with a null parent, so the root's layout params from XML are not
     * applied. It then wires the navigation buttons and shows the failed-publish panel with its
     * saved progress only when a non-empty cache exists.
     */
    public void initView() {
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

                // Finishes whatever activity AppManager reports as current, not necessarily this
                // fragment's host.
                AppManager.getAppManager().currentActivity().finish();
            }
        });
        write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Publishing is blocked while an upload is running or while a failed publish is
                // cached, and it otherwise requires login. The screen is started through the
                // activity, so request code 3302 comes back to the activity's onActivityResult.
                if (UploadCircleImageManager.getInstance().getIsUploading()) {
                    TrStatic.Dtoast(getContext(), "家园发布中，请稍后再试");
                    return;
                }
                String cache = BaseApplication.cacheController.getCache(TrStatic.getCircleKey());
                if (cache != null && !cache.equals("")) {
                    TrStatic.Dtoast(getContext(), "有家园发布失败，请重试或取消");
                    return;
                }
                if (TrStatic.iflogin(true)) {
                    Intent intent=new Intent(getContext(), PublichCircleActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("mId", mId);
                    // Reads `category`, which is set only after getCategoryDetail succeeds.
                    bundle.putString("title", category.getName());
                    bundle.putBoolean("needSelectTag", true);
                    intent.putExtras(bundle);
                    getActivity().startActivityForResult(intent, 3302);
                }
            }
        });
        republish_circle_btn.setOnClickListener(this);
        cancel_circle_btn.setOnClickListener(this);
        String cache = BaseApplication.cacheController.getCache(TrStatic.getCircleKey());
        if (cache != null && !cache.equals("")) {
            failedCircleLay.setVisibility(View.VISIBLE);
            mProgressbar.setVisibility(View.VISIBLE);
            // 初始化进度
            setFailedProgress(cache);
        }
        else
        {
            failedCircleLay.setVisibility(View.GONE);
            mProgressbar.setVisibility(View.GONE);
        }
    }

    /**
     * Requests one page with the cursor, mId as secondCategoryMId, and detailType. On later pages
     * a response with nType 1 is discarded. Fewer than 20 items marks the end: 7 items sets noMore
     * and shows the no-more footer, while 20 keeps load-more enabled. Page 1 replaces the list
     * unless an nType 2 response equals the current list, in which case the adapter is only
     * refreshed. Later pages append to collection and pass just the new items to loadMore.
     */
    public void getSquareList() {
        RequestParams params = getDParams(TrStatic.API + "/collectSquareList");
        params.addQueryStringParameter("lastCreateTime", lastCreateTime + "");
        params.addQueryStringParameter("secondCategoryMId", mId + "");
        params.addQueryStringParameter("detailType", detailType + "");
        if (page == 1)
            loading.show();
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String nJson, int nType) {
                if (page == 1) {
                    loading.dismiss();
                }
                if (page > 1 && nType == 1) {
                    return;
                }
                ResultBean<SquareBean> resultBean = ResultUtil.getDataList(nJson, SquareBean.class);
                List<SquareBean> CollectionList = resultBean.getDataList();
                if (CollectionList.size() < 20) {
                    noMore = true;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.setEnableLoadMore(true);
                }

                if (page == 1) {
                    if (nType == 2) {
                        int size = CollectionList.size();
                    }
                    if (nType == 2 && !StringUtils.isEmpty(listByuuid)) {
                        int size = CollectionList.size();
                    }
                    // The list is left untouched when an nType 2 response matches the current
                    // contents by TrStatic.ObjectEqualsString.
                    if (nType == 2 && TrStatic.ObjectEqualsString(collection, CollectionList)) {
                        Logger.d("数据相同哦");
                        mAdapter.refresh(collection);
                    }else
                    {
                        Logger.d("数据不同哦");
                        collection.clear();
                        collection.addAll(CollectionList);
                        mAdapter.refresh(collection);
                    }
                } else {
                    // The new items are added to collection and also passed on their own to the
                    // adapter's loadMore.
                    collection.addAll(CollectionList);
                    mAdapter.loadMore(CollectionList);
                }
            }

            @Override
            public void onFinished() {
                // Runs whether the request succeeded or not, so the refresh and load-more
                // indicators always end, even after an error or a discarded response.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                loading.dismiss();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }
        });
    }

    public void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int type = msg.what;
            }
        };
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
