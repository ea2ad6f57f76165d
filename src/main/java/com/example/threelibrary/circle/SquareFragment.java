/*
 * Shows a paged feed of square posts in a one-column staggered RecyclerView, with a static banner,
 * a compose button and a bar for retrying or discarding a failed circle post. getRemenTuijian
 * fetches /squareList using lastCreateTime as a cursor; the refresh and load-more listener resets
 * or advances page, noMore and that cursor before each call, and onSuccess either replaces
 * collection on page 1 or appends to it. Row binding sets section visibility per post kind and
 * APPCODE, builds a nested image grid and wires like toggles that change the UI first and then
 * call squarePostLike. Failed-post state lives in a cache entry under TrStatic.getCircleKey(),
 * read by initView and republishCircle and blanked by cancelPublishCircle, while EventBus events
 * prepend newly published posts.
 */
package com.example.threelibrary.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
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

import com.allen.library.SuperTextView;
import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.DLazyFragment;
import com.example.threelibrary.R;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.detail.SuperDetailActivity;
import com.example.threelibrary.img.BigImgActivity;
import com.example.threelibrary.manager.QiniuManager.GlobalThreadManager;
import com.example.threelibrary.manager.QiniuManager.UploadCircleImageManager;
import com.example.threelibrary.model.ImgBean;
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
 * Both listener interfaces are implemented, but onItemClick is empty. onClick only routes the
 * republish and cancel button ids, and initView also gives those two buttons their own listeners.
 */
public class SquareFragment extends DLazyFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    public static final String INTENT_INT_POSITION = "intent_int_position";
    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";

    private String CategoryId;
    private String name;
    private int position;
    private String tabName;

    /**
     * This is the backing list handed to mAdapter. A page 1 success clears and refills it, later
     * pages append to it, and addSquareItem inserts at index 0.
     */
    List<SquareBean> collection = new ArrayList<>();
    /**
     * The value 1 marks the first page. It is reset by onRefresh and incremented by onLoadMore,
     * and getRemenTuijian uses it to choose whether to show the loading popup, whether to skip a
     * response, and whether to replace or append.
     */
    private int page=1;
    /**
     * This becomes true when a response holds fewer than 20 posts and is cleared only by
     * onRefresh. While it is true, onLoadMore ends with no more data and sends no request.
     */
    private boolean noMore =false;
    /**
     * This is the cursor sent as lastCreateTime. The first request starts from the time the screen
     * opens. A refresh replaces it with the current time, and load-more replaces it with the last
     * item's createTime.
     */
    long lastCreateTime =System.currentTimeMillis();

    RefreshLayout refreshLayout;


    /**
     * This is read from the "title" argument and is only used to fill the title text view when it
     * is not empty.
     */
    private String title =null;//判断是否是搜索的头部布局 还是 楼主的 热帖列表

    @Override
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        // This layout is shown until the lazy content view is created in onCreateViewLazy.
        return inflater.inflate(R.layout.layout_preview, container, false);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_square);
        // Arguments are optional; without them the title view keeps its layout text.
        if (getArguments() != null) {
            title =  getArguments().getString("title");
            if(StringUtils.isNotEmpty(title)){
                 findTextView(R.id.title).setText(title);
            }
        }
        // When queryUuid is set, the write button becomes INVISIBLE rather than GONE, so it still
        // takes its space in the layout.
        if(queryUuid!=null){   //家园她人主页 不显示发帖按钮
            findViewById(R.id.write).setVisibility(View.INVISIBLE);
        }
        // The popup must exist before getRemenTuijian runs, because the page 1 request shows it
        // and the callbacks dismiss it.
        loading = TrStatic.getLoading(getActivity());
        // This registration is paired with the unregister in onDestroyViewLazy, and it lets
        // onEvent receive newly published posts.
        EventBus.getDefault().register(this);

        // initView binds the failed-post bar, progress bar and write button before the first feed
        // request is sent.
        initView();
        getRemenTuijian();

        Banner banner = (Banner) this.findViewById(R.id.banner);
        banner.setImageLoader(new BannerImageLoader());
        // The banner images are drawable resource ids boxed as Integer, and BannerImageLoader
        // casts each path back to int.
        banner.setImages(Arrays.asList(
                R.drawable.ic_launcher,
                R.drawable.ic_launcher
                ));
        banner.start();






        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A staggered grid with a span count of 1 lays posts out as a plain vertical list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setItemViewCacheSize(100);
        // Recycled-view limits are keyed by view type, and here the limit is set for the image
        // cell layout type.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        viewPool.setMaxRecycledViews(R.layout.fragment_square_imageview, 100);
        recyclerView.setRecycledViewPool(viewPool);

        //图片列表共用的缓存池
        RecyclerView.RecycledViewPool viewPool_SImages = new RecyclerView.RecycledViewPool();
        viewPool_SImages.setMaxRecycledViews(R.layout.fragment_square_imageview, 100);
        grandFatherview = (FrameLayout) this.getActivity().getWindow().getDecorView();
        // mAdapter is assigned inline over collection, so later refresh and loadMore calls act on
        // the same list object. Every row uses the item_square layout.
        recyclerView.setAdapter(mAdapter=new BaseRecyclerAdapter<SquareBean>(collection) {
            @Override
            protected int getMyItemViewType(SquareBean model) {
                return R.layout.item_square;
            }
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, SquareBean model, int position, int viewType) {

                /*帖子分类*/
                holder.viewGroup(R.id.category).setVisibility(View.VISIBLE);
                holder.viewGroup(R.id.album_detail).setVisibility(View.VISIBLE);
                holder.viewGroup(R.id.action).setVisibility(View.GONE);
                holder.viewGroup(R.id.cun_msg_wrap).setVisibility(View.GONE);
                holder.viewGroup(R.id.html_text_wrap).setVisibility(View.GONE);
                holder.viewGroup(R.id.address_wrap).setVisibility(View.GONE);


                //弹跳窗口示例
                holder.viewGroup(R.id.more_fun).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new XPopup.Builder(SquareFragment.this.getContext())
                                .isDarkTheme(false)
                                .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                                .asBottomList("请选择一项", new String[]{"条目1", "条目2", "条目3", "条目4", "条目5"},
                                        new int[]{R.mipmap.ic_launcher_round, R.mipmap.ic_launcher_round, R.mipmap.ic_launcher_round, R.mipmap.ic_launcher_round, R.mipmap.ic_launcher_round},

                                        new OnSelectListener() {
                                            @Override
                                            public void onSelect(int position, String text) {
                                                TrStatic.Dtoast("click " + text);
                                            }
                                        })
                                .show();

                    }
                });
                holder.viewGroup(R.id.header_wrap).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

///////////////////////////家园 戏 副本 字段 //////////////////////
                if (StringUtils.isNotEmpty(model.getCunMsg())) {
                    holder.viewGroup(R.id.cun_msg_wrap).setVisibility(View.VISIBLE);
                    holder.text(R.id.cun_msg, model.cunMsg).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //这里只处理戏 或者副本
                            Bundle bundle = new Bundle();
                            bundle.putString("queryCunId", model.getCunId());
                            bundle.putString("title", model.getCunMsg());
                            TrIntent.toFrameActivity(2012, bundle);
                        }
                    });
                }

                // For any APPCODE except "15", a non-empty address is shown in address_wrap,
                // parsed with Html.fromHtml so markup in it is rendered. APPCODE "15" uses
                // html_text_wrap further down instead.
                if (!TrStatic.APPCODE.equals("15") && StringUtils.isNotEmpty(model.getAddress())) {
                    holder.viewGroup(R.id.address_wrap).setVisibility(View.VISIBLE);
                    String address = model.getAddress();

                    //加入链接超连接
                    ((SuperTextView)holder.viewGroup(R.id.address)).setLeftString(Html.fromHtml(address));

                    //这里写死，加入地区标签
                    if(TrStatic.APPCODE.equals("16")){

                        ((SuperTextView)holder.viewGroup(R.id.address)).setLeftIcon(R.drawable.gcw);
                    }



                    // Click handlers are attached only for APPCODE "14", and the wrap and the text
                    // view get the same handler. Posts whose app is 15 go to gotoKanxiSquare with
                    // their second category mId; other posts open frame 2012 with addressCunId and
                    // the address as title.
                    if(TrStatic.APPCODE.equals("14")){
                        holder.viewGroup(R.id.address_wrap).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (model.getApp() == 15) {  //这里处理看戏 分享进来的地址 ，to指定版块
                                    SuperBean superBean = new SuperBean();
                                    superBean.setmId(model.getSecondCategoryMId());
                                    TrStatic.gotoKanxiSquare(superBean);
                                } else {//普通动态去戏
                                    Bundle bundle = new Bundle();
                                    bundle.putString("queryCunId", model.getAddressCunId());
                                    bundle.putString("title", model.getAddress());
                                    TrIntent.toFrameActivity(2012, bundle);
                                }
                            }
                        });
                        holder.viewGroup(R.id.address).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (model.getApp() == 15) {  //这里处理看戏 分享进来的地址 ，to指定版块
                                    SuperBean superBean = new SuperBean();
                                    superBean.setmId(model.getSecondCategoryMId());
                                    TrStatic.gotoKanxiSquare(superBean);
                                } else {//普通动态去戏
                                    Bundle bundle = new Bundle();
                                    bundle.putString("queryCunId", model.getAddressCunId());
                                    bundle.putString("title", model.getAddress());
                                    TrIntent.toFrameActivity(2012, bundle);
                                }
                            }
                        });

                    }
                }


                // For APPCODE "15", the address is shown as the top-left string with an icon
                // loaded from addressImgUrl.
                if (TrStatic.APPCODE.equals("15") && StringUtils.isNotEmpty(model.getAddress())) {
                    holder.viewGroup(R.id.html_text_wrap).setVisibility(View.VISIBLE);
                    SuperTextView stv = ((SuperTextView) holder.viewGroup(R.id.html_text));
                    stv.setLeftTopString(model.getAddress());
                    TrStatic.setImageViewByUrl(stv.getLeftIconIV(), model.getAddressImgUrl());
                    ViewGroup.LayoutParams layoutParams = stv.getLeftIconIV().getLayoutParams();
                    // Layout params are in pixels, so the icon is 100 by 100 pixels whatever the
                    // screen density.
                    layoutParams.width = 100;
                    layoutParams.height = 100;
                    stv.getLeftIconIV().setLayoutParams( layoutParams);
                }

                /////////////////家园 戏 副本 字段 ///////////////////////


                holder.viewGroup(R.id.category).setVisibility(View.GONE);//分类 全都隐藏
                holder.viewGroup(R.id.header_item).setVisibility(View.VISIBLE);//一般帖子显示
                holder.viewGroup(R.id.action).setVisibility(View.VISIBLE);



                // Nested scrolling is turned off so vertical drags scroll the outer feed, and the
                // shared pool lets image cells move between rows.
                WrapRecyclerView itemReCyc = (WrapRecyclerView) holder.viewGroup(R.id.itemRecyclerView);
                itemReCyc.setNestedScrollingEnabled(false);
                itemReCyc.setRecycledViewPool(viewPool_SImages);
                itemReCyc.setItemViewCacheSize(100);
                itemReCyc.setItemAnimator(new DefaultItemAnimator());

                // getSImages() must not return null. An empty list removes the nested adapter so
                // no images from a reused holder remain.
                if (model.getSImages().size() > 0) {
                    List<ImgBean> imgBeanList = new ArrayList<>();
                    for (int i = 0; i < model.getSImages().size(); i++) {
                        ImgBean imgBean = new ImgBean();
                        // Each stored image path is passed through TrStatic.addQiniu before it is
                        // displayed.
                        imgBean.setImgUrl(TrStatic.addQiniu(model.getSImages().get(i)));
                        imgBeanList.add(imgBean);
                    }


                    // The column count follows the image count. For example, 1 image gives 1
                    // column, 2 or 4 images give 2 columns (4 makes a 2 by 2 grid), and 3, 5, 6 or
                    // more give 3 columns.
                    int span;
                    if (imgBeanList.size() == 1) span=1;
                    else if( imgBeanList.size() == 2 ||  imgBeanList.size() == 4 )
                        span = 2;
                    else  span = 3;
                    itemReCyc.setLayoutManager(new StaggeredGridLayoutManager(span,StaggeredGridLayoutManager.VERTICAL));
                    // When the holder carries no baseRecyclerAdapter, a new image adapter is built
                    // over imgBeanList. Otherwise that existing adapter is refreshed with the new
                    // list.
                    if (holder.baseRecyclerAdapter == null) {
                        itemReCyc.setAdapter(new BaseRecyclerAdapter<ImgBean>(imgBeanList) {

                            @Override
                            protected int getMyItemViewType(ImgBean bean) {
                                return R.layout.fragment_square_imageview;
                            }


                            @Override
                            protected void onBindViewHolder(SmartViewHolder holder, ImgBean bean, int position, int viewType) {
                                // Image cell holders are marked non-recyclable, so each bound cell
                                // keeps its own view instead of going back to the shared pool.
                                holder.setIsRecyclable(false);
                                holder.setNormalImg(R.id.image, bean.getImgUrl(), SquareFragment.this.getContext()).setScaleType(ImageView.ScaleType.CENTER_CROP);

                                //点击事件
                                holder.viewGroup(R.id.image).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        Intent intent = new Intent();
                                        intent.setClass(SquareFragment.this.getContext(), BigImgActivity.class);
                                        // The whole list and the tapped index are sent to
                                        // BigImgActivity. The ArrayList is Serializable, but its
                                        // ImgBean elements must be too for the intent to be
                                        // parceled.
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
                    itemReCyc.setAdapter(null);
                }


                // Tapping the row opens SuperDetailActivity with the post's id, its mId and fun
                // set to 2.
                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(SquareFragment.this.getContext(), SuperDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", model.getId());
                        bundle.putString("mId", model.getmId());
                        bundle.putInt("fun", 2);
                        intent.putExtras(bundle);
                        startActivity(intent);

                    }
                });

                // The default avatar is written into the model itself, so later binds of the same
                // post skip this branch.
                if (StringUtils.isEmpty(model.getAvatar())) {
                    model.setAvatar("https://imgsa.baidu.com/forum/pic/item/58ebc8096b63f624f755730b8a44ebf81b4ca3a7.jpg");
                }

                holder.setNormalImg(R.id.header, model.getAvatar(), SquareFragment.this.getContext());//引入图片
                // Tapping the avatar or the nickname opens the author's space through openSpace.
                holder.setNormalImg(R.id.header, model.getAvatar(), SquareFragment.this.getContext()).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSpace(model);
                    }
                });

                holder.text(R.id.name, model.getNickname()).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSpace(model);
                    }
                });


                // createTime is turned into a date string and then into relative text. If
                // RelativeDateFormat throws ParseException, the time view keeps whatever text the
                // reused holder already had.
                String date = TimeUtils.stampToDate("" + model.getCreateTime());
                try {
                    String timeRel = RelativeDateFormat.format(date);
                    holder.text(R.id.time, timeRel);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The media sections are made visible again here, and the stype branches below
                // hide the ones that do not apply.
                holder.viewGroup(R.id.video).setVisibility(View.VISIBLE);
                holder.viewGroup(R.id.zuopin_wrap).setVisibility(View.VISIBLE);
                holder.viewGroup(R.id.content).setVisibility(View.VISIBLE);
                holder.viewGroup(R.id.img_wrap).setVisibility(View.VISIBLE);


                if (StringUtils.isEmpty(model.getSummary())) {
                    holder.viewGroup(R.id.content).setVisibility(View.GONE);
                } else {
                    holder.text(R.id.content, model.getSummary());
                }


                // For stype 1 the cover is loaded into the video view and img_wrap is hidden. For
                // stype 3 zuopin_wrap is hidden, and for any other stype both img_wrap and
                // zuopin_wrap are hidden.
                if (model.getStype() == 1) {//视频

                    holder.setNormalImg(R.id.video, model.getCover(), SquareFragment.this.getContext());//相当于全屏  相当于CENTER_CROP
                    holder.viewGroup(R.id.img_wrap).setVisibility(View.GONE);
                } else if (model.getStype() == 3) {//音频
                    holder.viewGroup(R.id.zuopin_wrap).setVisibility(View.GONE);
                } else {//全部隐藏
                    holder.viewGroup(R.id.img_wrap).setVisibility(View.GONE);
                    holder.viewGroup(R.id.zuopin_wrap).setVisibility(View.GONE);
                }


                holder.text(R.id.discuss_total, model.getDiscuss_total());
                holder.text(R.id.likes_total, model.getLikes_total());


                // An islike of 0 shows the unLike view, which is the tap target for liking. Any
                // other value shows the liked view.
                if (model.getIslike() == 0) {

                    holder.viewGroup(R.id.liked).setVisibility(View.GONE);
                    holder.viewGroup(R.id.unLike).setVisibility(View.VISIBLE);
                } else {
                    holder.viewGroup(R.id.unLike).setVisibility(View.GONE);
                    holder.viewGroup(R.id.liked).setVisibility(View.VISIBLE);
                }

                // Tapping liked withdraws the like. This requires login through iflogin(true), and
                // the views are swapped before the request is sent with setlike 0.
                holder.viewGroup(R.id.liked).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TrStatic.iflogin(true)) {
                            holder.viewGroup(R.id.liked).setVisibility(View.GONE);  //在没有产生效果之前UI就显示
                            holder.viewGroup(R.id.unLike).setVisibility(View.VISIBLE);

                            squarePostLike(model.getmId(), 0);
                            // The shown count is the count without this user's like, floored at 0.
                            // The model is not changed, so tapping again starts from the
                            // same total.
                            int i = model.getIslike() == 0 ? model.getLikes_total() : model.getLikes_total() - 1;
                            // For example, islike 1 with a total of 5 shows 4, and islike 0 with a
                            // total of 0 shows 0 instead of going negative.
                            holder.text(R.id.likes_total, (i > 0 ? i : 0));


                        }
                    }
                });


                // Tapping unLike adds a like after the same login check. The views are swapped
                // first, and the request is then sent with setlike 1.
                holder.viewGroup(R.id.unLike).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (TrStatic.iflogin(true)) {
                            holder.viewGroup(R.id.unLike).setVisibility(View.GONE);
                            holder.viewGroup(R.id.liked).setVisibility(View.VISIBLE);


                            squarePostLike(model.getmId(), 1);

                            // The shown count is the count with this user's like. The model total is
                            // left unchanged, so toggling back and forth moves the display between
                            // the counts without and with that like.
                            holder.text(R.id.likes_total, model.getIslike() == 0 ? model.getLikes_total() + 1 : model.getLikes_total());

                        }
                    }
                });

                holder.viewGroup(R.id.report).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A report is filed against the post's mId with the values 2 and 1001,
                        // using the hosting activity.
                        TrStatic.insertReport(thisActivity, model.getmId(), 2, 1001);

                    }
                });
            }
        });

        // This turns off item open animations on the outer feed; the nested image adapters turn
        // them off in the same way.
        mAdapter.setOpenAnimationEnable(false);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh starts again from the current time with page 1 and clears noMore.
                // setNoMoreData(false) then re-enables the load-more footer after an earlier
                // finishLoadMoreWithNoMoreData.
                lastCreateTime = System.currentTimeMillis();
                page = 1;
                noMore = false;
                getRemenTuijian();
                refreshLayout.setNoMoreData(false);//点刷新后可以重新加载
            }

            @Override
            public void onLoadMore(RefreshLayout load) {
                // With a delay of 0, the work is posted to run on a later pass of the main loop
                // rather than inside the listener call.
                load.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (noMore) {//设置没有更多数据后，就全局禁用了上拉加载
                            load.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        // The cursor moves to the oldest shown post. For example, if the last of
                        // 20 posts has createTime T, the next request is page 2 with
                        // lastCreateTime T; an empty list falls back to the current time.
                        page = page + 1;
                        if (collection != null && collection.size() > 0) {
                            lastCreateTime = collection.get(collection.size() - 1).getCreateTime(); //加载下一页
                        } else lastCreateTime = System.currentTimeMillis();
                        getRemenTuijian();
                    }
                }, 0);
            }
        });


    }

    FrameLayout grandFatherview;
    LinearLayout write;
    LinearLayout how;
    /**
     * Sends a GET to /squarePostLike with the post mId, fun 2, setlike (1 from a like tap, 0 from
     * an unlike tap) and discussType 1001. The callers change the UI before this call, and no
     * callback changes it afterwards.
     */
    public void squarePostLike(String mId, int setlike) {


        RequestParams params = TrStatic.getParams(TrStatic.API + "/squarePostLike");
        params.addQueryStringParameter("mId", mId + "");
        params.addQueryStringParameter("fun", "2");
        params.addQueryStringParameter("setlike", setlike + "");
        params.addQueryStringParameter("discussType", "1001"); //1001 评论

        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int isCache) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {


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
     * A null post is ignored. Otherwise the post is placed at the top of collection and the whole
     * list is refreshed.
     */
    public void addSquareItem(SquareBean model) {
        if (model != null) {
            collection.add(0,model);
            mAdapter.refresh(collection);
        }
    }

    /** Opens the post author's space (frame 2011), as the visitor rows open a visitor's. */
    private void openSpace(SquareBean model) {
        Bundle bundle = new Bundle();
        bundle.putString("title", "个人中心");
        bundle.putString("queryUuid", model.getUuid());
        TrIntent.toFrameActivity(2011, bundle);
    }

    //重发发帖
    private void republishCircle()  {
        String circleJson = BaseApplication.cacheController.getCache(TrStatic.getCircleKey());
        failedCircleLay.setVisibility(View.GONE);

        UploadCircleImageManager.getInstance().getUploadPicList().clear();
        UploadCircleImageManager.getInstance().getmQiniuPicList().clear();
        UploadCircleImageManager.getInstance().getmPicDateList().clear();
        try {
            JSONObject object = new JSONObject(circleJson);
            String uploadPics = object.getString("uploadPicsUrl");
            if(uploadPics!=null&&!uploadPics.equals("")){
                // For example, "a,b" gives two urls. String.split drops trailing empty strings, so
                // "a,b," also gives two.
                String[] upLoadPics = uploadPics.split(",");
                for(String url:upLoadPics){
                    UploadCircleImageManager.getInstance().getUploadPicList().add(url);
                }
            }

            String qiniuPics = object.getString("qiniuPicsUrl");
            if(qiniuPics!=null&&!qiniuPics.equals("")){
                String[] qiniuPic = qiniuPics.split(",");
                for(String qiniuUrl:qiniuPic){
                    UploadCircleImageManager.getInstance().getmQiniuPicList().add(qiniuUrl);
                }
            }
            String content= object.getString("content");
            String selectTags= object.getString("selectTags");
            UploadCircleImageManager.getInstance().setContent(content);
            UploadCircleImageManager.getInstance().setSelectTags(selectTags);
            UploadCircleImageManager.getInstance().uploadCircleImages();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The percent stored in the cached failed-post JSON sets both the progress bar and the upload
     * manager's failed percent. A missing key or bad JSON is printed, and both stay unchanged.
     */
    private void setFailedProgress(String circle){
        try {
            JSONObject object = new JSONObject(circle);
            int percent = object.getInt("percent");
            mProgressbar.setProgress(percent);
            UploadCircleImageManager.getInstance().setFailedPercent(percent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The null check covers calls made before initView has bound failedCircleLay.
     */
    public void setFaileCircleVisiblity(int visi){
        if(failedCircleLay!=null){
            failedCircleLay.setVisibility(visi);
        }
    }

    private LoadingPopupView loading;
    private Handler mHandler;

    public void updateProgressView(final   int percent){
        GlobalThreadManager.runInUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }
    /**
     * Both progress setters ignore calls made before initView has bound mProgressbar.
     */
    public void updateProgressPercent(int percent){
        if(mProgressbar!=null){
            mProgressbar.setProgress(percent);
        }
    }

    public void setProgressVisibility(int visibility){
        if(mProgressbar!=null){
            mProgressbar.setVisibility(visibility);
        }
    }


    /**
     * Each banner path must be an Integer drawable id. Any other type makes the int cast throw
     * ClassCastException.
     */
    private class BannerImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource((int)path);
        }
    }

    /**
     * Only the "publishCommentBean" message is handled, and its data is prepended through
     * addSquareItem. Any exception, such as a failed SquareBean cast, is caught and shown as a
     * toast.
     */
    @Override
    @Subscribe
    public void onEvent(EventUtil event) {
        String msg = event.getMsg();

        if ("publishCommentBean".equals(msg)) {
            try {
                SquareBean feed = (SquareBean) event.getData();
                addSquareItem(feed);

            }
            catch (Exception e){
                TrStatic.Dtoast("发生了什么错误，记得告诉客服哦。");
            }

        }
    }

    /**
     * This removes pending messages with what 1 from handler and unregisters from EventBus,
     * matching the registration in onCreateViewLazy.
     */
    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        handler.removeMessages(1);
        EventBus.getDefault().unregister(this);
    }
    private ProgressBar progressBar;
    private RelativeLayout failedCircleLay;
    private Button ceshi,read;
    private ProgressBar mProgressbar;
    /**
     * Binds the failed-post bar, the progress bar and the buttons, wires their clicks, and then
     * shows or hides the bar depending on whether a failed post is cached.
     */
    public void initView(){
        failedCircleLay = (RelativeLayout) findViewById(R.id.failed_circle_lay);
        write = (LinearLayout) findViewById(R.id.write);
        republish_circle_btn = (ImageView)findViewById(R.id.republish_circle_btn);
        cancel_circle_btn = (ImageView)findViewById(R.id.cancel_circle_btn);
        mProgressbar = (ProgressBar)findViewById(R.id.progress_bar);
        write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The write tap is refused when TrStatic.isAndroid4() is true, when an upload is
                // running, or when a failed post is still cached. Only then, after a login check,
                // does it open PublichCircleActivity.
                if(TrStatic.isAndroid4()) {
                    TrStatic.toasty("你的手机版本低于android5.0，不能使用该功能");
                    return;
                }
                if(UploadCircleImageManager.getInstance().getIsUploading()){
                    TrStatic.Dtoast(getContext(),"家园发布中，请稍后再试");
                    return;
                }
                String circleJson = BaseApplication.cacheController.getCache(TrStatic.getCircleKey());
                if(circleJson == null || circleJson.equals("")){
                    if( TrStatic.iflogin(true)){
                        Intent intent = new Intent(getContext(),PublichCircleActivity.class);
                        // The activity is started from the hosting activity, so the result for
                        // request code 3302 is delivered to that activity.
                        getActivity().startActivityForResult(intent,3302);
                    }
                }else {
                    TrStatic.Dtoast(getContext(),"有家园发布失败，请重试或取消");
                    return;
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
            public void onClick(View view) {
                cancelPublishCircle();
            }
        });
        // A null or empty cache entry means no failed post is pending. Otherwise the bar and
        // progress are shown, with progress restored from the stored percent.
        String circleJson = BaseApplication.cacheController.getCache(TrStatic.getCircleKey());
        if(circleJson == null || circleJson.equals("")){
            failedCircleLay.setVisibility(View.GONE);
            mProgressbar.setVisibility(View.GONE);
        }else {
            failedCircleLay.setVisibility(View.VISIBLE);
            mProgressbar.setVisibility(View.VISIBLE);
            setFailedProgress(circleJson);
        }

    }

    public ImageView republish_circle_btn,cancel_circle_btn;

    /**
     * Resets the bar, the progress and the upload manager state, then replaces the cache entry
     * with an empty string. initView and the write button treat an empty entry as no pending post.
     */
    private void cancelPublishCircle(){
        failedCircleLay.setVisibility(View.GONE);
        mProgressbar.setVisibility(View.GONE);
        mProgressbar.setProgress(0);
        UploadCircleImageManager.getInstance().setFailedPercent(0);
        UploadCircleImageManager.getInstance().getUploadPicList().clear();
        UploadCircleImageManager.getInstance().getmQiniuPicList().clear();
        UploadCircleImageManager.getInstance().getmPicDateList().clear();
        CacheManagerModel cacheManagerModel=new CacheManagerModel(TrStatic.getCircleKey(),"");
        BaseApplication.cacheController.relace(cacheManagerModel);
    }


    private TextView textView;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage( Message msg) {



            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    };

    /**
     * The republish and cancel ids run the same methods as the listeners set in initView.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.republish_circle_btn) {
            republishCircle();
        } else if (id == R.id.cancel_circle_btn) {
            cancelPublishCircle();
        }
    }

    private BaseRecyclerAdapter<SquareBean> mAdapter;
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Requests one page from /squareList using the current lastCreateTime. Callers must set page,
     * noMore and lastCreateTime beforehand, as onRefresh and onLoadMore do.
     */
    public void getRemenTuijian() {

        String url = TrStatic.API + "/squareList";
        RequestParams params = getDParams(url);
        params.addQueryStringParameter("lastCreateTime", lastCreateTime+""); //最后时间



        // The loading popup is shown only for the first page. Load-more relies on the refresh
        // layout's own footer.
        if(page ==1) loading.show();
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int isCache) {
                if(page ==1) loading.dismiss();
                // When page is above 1 and isCache is 1, the response is ignored, so that callback
                // cannot append a page a second time.
                if(page>1&& isCache==1){
                    return;
                }
                ResultUtil<List<SquareBean>> resultUtil = ResultUtil.getDataList(result, SquareBean.class);
                List<SquareBean> m = resultUtil.getDataList();

                // A short page ends paging. For example, 12 posts set noMore and show the
                // no-more-data footer, while 20 posts keep load-more enabled.
                if(m.size()<20) {
                    noMore = true;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.setEnableLoadMore(true);
                }
                if(page ==1) {

                    // When isCache is 2 on page 1 and queryCunId is set, an empty list is reported
                    // with a toast.
                    if(isCache==2){
                        if(!StringUtils.isEmpty(queryCunId)){
                            if(m.size()==0) TrStatic.Dtoast("该用户还没有发表过动态");

                        }
                    }
                    // When isCache is 2 and the new list matches collection, the adapter is only
                    // refreshed. Otherwise collection is cleared and refilled with the new list.
                    if (isCache==2&&TrStatic.ObjectEqualsString(collection ,m)) {
                        Logger.d("数据相同哦");
                        mAdapter.refresh(collection);
                    } else {
                        Logger.d("数据不同哦");
                        collection.clear();
                        collection.addAll( m);
                        mAdapter.refresh(collection);

                    }

                } else {
                    // Later pages are appended to collection and passed to the adapter through
                    // loadMore.
                    collection.addAll(m);
                    mAdapter.loadMore(m);

                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

                // onFinished ends the refresh and load-more animations and dismisses the loading
                // popup, so those are cleared on error and cancel paths too.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                loading.dismiss();



            }
        });

    }

    }
