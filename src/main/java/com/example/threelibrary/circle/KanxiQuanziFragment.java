/*
 * Shows a paginated feed of posts for one category, with a header that holds the category's cover,
 * name, summary and a follow button, plus a banner and a bar for retrying a failed post upload.
 * onCreateViewLazy reads the arguments, calls initView to build the header and the failed-upload
 * bar, starts getSquareList, and then wires the outer list and the refresh/load-more listener. The
 * feed is paged by a time cursor: lastCreateTime is the current time on refresh and the last
 * loaded item's createTime on load more, while page decides whether results replace or extend the
 * shared collection. getCategoryDetail runs on every resume and after each follow or unfollow
 * call, and it fills the header and the category field that those calls and the write button read.
 * The fragment is registered on EventBus in onCreateViewLazy and unregistered in
 * onDestroyViewLazy, and published posts arrive through onEvent and are put at the top of the
 * feed.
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
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Lazy fragment whose own onClick and onItemClick entry points come from the two listener
 * interfaces it implements.
 */
public class KanxiQuanziFragment extends DLazyFragment implements AdapterView.OnItemClickListener, View.OnClickListener {



    /**
     * Created in onCreateViewLazy over collection; getSquareList and addSquareItem change
     * collection and then call refresh or loadMore on this adapter.
     */
    private BaseRecyclerAdapter<SquareBean> mAdapter;
    public static final String INTENT_INT_POSITION = "intent_int_position";
    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";
    private String CategoryId;
    private int position;
    private String tabName;
    private String name;
    private WrapRecyclerView recyclerView;
    private RelativeLayout failedCircleLay;

    /**
     * Backing list for mAdapter. Its last element supplies the load-more cursor, and it is
     * compared with a fresh first page to decide whether to replace its contents.
     */
    List<SquareBean> collection = new ArrayList<>();
    /**
     * 1 means the first page. It decides whether the loading popup is shown and whether results
     * replace or append, and it goes back to 1 on every pull-to-refresh.
     */
    private int page = 1;
    /**
     * Set once a page returns fewer than 20 items, which stops further load-more attempts; cleared
     * only by pull-to-refresh.
     */
    private boolean noMore = false;
    RefreshLayout refreshLayout;
    /**
     * Time cursor sent as lastCreateTime by both getSquareList and getCategoryDetail.
     */
    long lastCreateTime = System.currentTimeMillis();
    private LoadingPopupView loading;

    @Override
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_preview, container, false);
    }


    /**
     * When non-null the title bar is hidden; when non-empty, an empty first page also shows a
     * user-specific toast.
     */
    private String listByuuid = null;
    private DActivity dActivity = null;

    /**
     * Sent as secondCategoryMId for the feed and as mId for the category detail, and passed on to
     * the publish screen. Stays an empty string when no arguments are given.
     */
    public String mId = "";
    public String detailType = "";
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_square_for_zhoubian);
        dActivity = (DActivity) getActivity();
        Bundle bundle = getArguments();

        // Without arguments the three values keep their defaults, so requests send empty mId and
        // detailType.
        if (bundle != null) {
            listByuuid = getArguments().getString("listByuuid");
            mId = getArguments().getString("mId");
            detailType = getArguments().getString("detailType");
        }
        if(listByuuid != null){//uuid不为空、显示用户发过的帖子、因此不需要标题
            findViewById(R.id.title_layout).setVisibility(View.GONE);
        }

        loading = TrStatic.getLoading(getActivity());
        // Paired with the unregister in onDestroyViewLazy, so events are received only while the
        // view exists.
        EventBus.getDefault().register(this);
        initView();
        getSquareList();


        // The images given to the banner are drawable resource ids, because BannerImageLoader
        // casts each path to Integer.
        Banner banner = (Banner) findViewById(R.id.banner);

        //设置图片加载器
        banner.setImageLoader(new BannerImageLoader());

        //设置图片集合
        banner.setImages(Arrays.asList(R.drawable.ic_launcher,
                R.drawable.ic_launcher));
        //banner设置方法全部调用完毕时最后调用
        banner.start();

        recyclerView = (WrapRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A one-column staggered grid, so the outer feed lays out as a plain vertical list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setItemViewCacheSize(100);
        // The pool is keyed by view type, and BaseRecyclerAdapter subclasses here return layout
        // ids as view types, so this limit applies to the image cell layout.
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        recycledViewPool.setMaxRecycledViews(R.layout.fragment_square_imageview, 100);
        recyclerView.setRecycledViewPool(recycledViewPool);


        // One pool shared by the inner image lists of every row, so image cells can move between
        // posts instead of each row keeping its own.
        final RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();

        viewPool.setMaxRecycledViews(R.layout.fragment_square_imageview, 100);

        grandFatherview = (FrameLayout) getActivity().getWindow().getDecorView();


        // Every row uses item_square. Because rows are recycled, each bind resets visibility and
        // replaces or clears listeners so that no state carries over from the previous post.
        mAdapter = new BaseRecyclerAdapter<SquareBean>(collection) {
            @Override
            protected int getMyItemViewType(SquareBean model) {
                return R.layout.item_square;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, SquareBean model, int position, int viewType) {

                // Defaults for this bind; cun_msg_wrap stays hidden unless the model has a cunMsg.
                holder.viewGroup(R.id.category).setVisibility(View.VISIBLE);
                holder.viewGroup(R.id.album_detail).setVisibility(View.VISIBLE);
                holder.viewGroup(R.id.action).setVisibility(View.GONE);
                holder.viewGroup(R.id.cun_msg_wrap).setVisibility(View.GONE);

                // Opens a bottom list of five entries; choosing one only shows a toast with the
                // chosen text.
                holder.viewGroup(R.id.more_fun).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new XPopup.Builder(getContext()).
                                isDarkTheme(false).
                                isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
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
                    public void onClick(View view) {
                    }
                });

                // Tapping the cun text opens frame screen 2012 with the post's cunId as queryCunId
                // and its cunMsg as the title.
                if(StringUtils.isNotEmpty(model.getCunMsg())){
                    holder.viewGroup(R.id.cun_msg_wrap).setVisibility(View.VISIBLE);
                    TextView cunMsg  = holder.text(R.id.cun_msg, model.cunMsg);
                    cunMsg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putString("queryCunId",model.getCunId());
                            bundle.putString("title",model.getCunMsg());
                            TrIntent.toFrameActivity(2012,bundle);
                        }
                    });
                }

               // The wrapper and the address text both open the square for the post's
               // secondCategoryMId. The else branch clears the text and both listeners so a
               // recycled row shows no stale address.
               if(StringUtils.isNotEmpty(model.getAddress())){
                    SuperTextView address = (SuperTextView) holder.viewGroup(R.id.address);
                    address.setLeftString(model.getAddress());
                    holder.viewGroup(R.id.address_wrap).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SuperBean category = new SuperBean();
                            category.setmId(model.getSecondCategoryMId());
                            TrStatic.gotoKanxiSquare(category);
                        }
                    });
                   holder.viewGroup(R.id.address).setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View view) {
                           SuperBean category = new SuperBean();
                           category.setmId(model.getSecondCategoryMId());
                           TrStatic.gotoKanxiSquare(category);
                       }
                   });
                } else {
                    ((SuperTextView) holder.viewGroup(R.id.address)).setLeftString("");
                    holder.viewGroup(R.id.address_wrap).setOnClickListener(null);
                    holder.viewGroup(R.id.address).setOnClickListener(null);
                }


                // This overrides the VISIBLE set at the top of the bind, so the category view
                // always ends up hidden.
                holder.viewGroup(R.id.category).setVisibility(View.GONE);
                holder.viewGroup(R.id.header_item).setVisibility(View.VISIBLE);
                holder.viewGroup(R.id.action).setVisibility(View.VISIBLE);

                // Each row holds its own inner list for images; nested scrolling is off so that
                // drags scroll the outer feed.
                WrapRecyclerView recyclerView = (WrapRecyclerView) holder.viewGroup(R.id.itemRecyclerView);
                recyclerView.setNestedScrollingEnabled(false);//禁止滑动


                recyclerView.setRecycledViewPool(viewPool);
                recyclerView.setItemViewCacheSize(100);

                recyclerView.setItemAnimator(new DefaultItemAnimator());


                // Each image path is passed through TrStatic.addQiniu to build a full URL. The
                // column count follows the image count: 1 image gives 1 column, 2 or 4 give 2
                // columns (so 4 form a 2x2 grid), and any other count gives 3 columns (so 5 form
                // rows of 3 and 2).
                if (model.getSImages().size() > 0) {
                    List<ImgBean> imgBeanList = new ArrayList<>();
                    for (int i = 0; i < model.getSImages().size(); i++) {
                        ImgBean imgBean = new ImgBean();
                        imgBean.setImgUrl(TrStatic.addQiniu((String) model.getSImages().get(i)));
                        imgBeanList.add(imgBean);

                    }
                    int columNum = 3;
                    if(imgBeanList.size() == 1){
                        columNum = 1;
                    }else if(imgBeanList.size() == 2 || imgBeanList.size() == 4){
                        columNum = 2;
                    }
                    recyclerView.setLayoutManager(new StaggeredGridLayoutManager(columNum, StaggeredGridLayoutManager.VERTICAL));
                    //判断一下是否已经放过数据进去了。
                    if (holder.baseRecyclerAdapter == null) {
                        recyclerView.setAdapter(new BaseRecyclerAdapter<ImgBean>(imgBeanList) {
                            @Override
                            protected int getMyItemViewType(ImgBean model) {
                                return R.layout.fragment_square_imageview;
                            }


                            @Override
                            protected void onBindViewHolder(SmartViewHolder holder, ImgBean model, int position, int viewType) {
                                // Marks each image cell as not recyclable, so it is never rebound
                                // to show another URL.
                                holder.setIsRecyclable(false);
                                holder.setNormalImg(R.id.image, model.getImgUrl(), (Context) getContext())
                                        .setScaleType(ImageView.ScaleType.CENTER_CROP);

                                //big img展示大图
                                holder.viewGroup(R.id.image).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        //调转大图浏览
                                        Intent intent = new Intent();
                                        intent.setClass(getContext(), BigImgActivity.class);
                                        //intent方式，传递过去只是一个副本，并不能改变之前的数据
                                        intent.putExtra("imgBeanList", (Serializable) imgBeanList);
                                        intent.putExtra("position", position);
                                        getActivity().startActivity(intent);

                                    }
                                });
                            }


                        }.setOpenAnimationEnable(false)//在这里执行刷新操作
                                .refresh());
                    } else {
                        holder.baseRecyclerAdapter.refresh(imgBeanList);
                    }
                } else {
                    // A post with no images detaches the inner adapter, so a recycled row does not
                    // show the previous post's pictures.
                    recyclerView.setAdapter(null);
                }

                //跳转详情页面
                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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

                // A missing avatar is replaced by a fixed default, and the value is written back
                // into the model so later binds reuse it.
                if (StringUtils.isEmpty(model.getAvatar())) {
                    model.setAvatar("https://imgsa.baidu.com/forum/pic/item/58ebc8096b63f624f755730b8a44ebf81b4ca3a7.jpg");
                }
                holder.setNormalImg(R.id.header, model.getAvatar(), (Context)getContext());


                holder.text(R.id.name, model.getNickname());

                // createTime (epoch millis) is turned into a date string and then into relative
                // text; if that text can't be parsed, the time view keeps whatever text it already
                // had.
                String  timestamp = TimeUtils.stampToDate(model.getCreateTime() + "");

                String timeFormat = "";
                try {
                    timeFormat = RelativeDateFormat.format(timestamp);
                    holder.text(R.id.time, timeFormat);
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                // All four media sections are shown first and then hidden by post type below, so a
                // recycled row starts from a known state.
                holder.viewGroup(R.id.video).setVisibility(View.VISIBLE);
                holder.viewGroup(R.id.zuopin_wrap).setVisibility(View.VISIBLE);
                holder.viewGroup(R.id.content).setVisibility(View.VISIBLE);
                holder.viewGroup(R.id.img_wrap).setVisibility(View.VISIBLE);

                if (StringUtils.isEmpty(model.getSummary()) ) {
                    holder.viewGroup(R.id.content).setVisibility(View.GONE);
                } else {

                    holder.text(R.id.content, model.getSummary());

                }


                // stype 1 shows the video cover and hides img_wrap; stype 3 hides only
                // zuopin_wrap; any other type hides img_wrap and zuopin_wrap. The video view stays
                // visible in every case.
                if (model.getStype() == 1) {
                    //视频
                    holder.setNormalImg(R.id.video, model.getCover(), (Context) getContext());

                    holder.viewGroup(R.id.img_wrap).setVisibility(View.GONE);
                } else if(model.getStype() == 3){
                    holder.viewGroup(R.id.zuopin_wrap).setVisibility(View.GONE);
                } else {
                    holder.viewGroup(R.id.img_wrap).setVisibility(View.GONE);
                    holder.viewGroup(R.id.zuopin_wrap).setVisibility(View.GONE);
                }

                holder.text(R.id.discuss_total, model.getDiscuss_total());
                holder.text(R.id.likes_total, model.getLikes_total());


                // islike 0 shows the unLike control (not yet liked); any other value shows the
                // liked control.
                if (model.getIslike() == 0) {
                    holder.viewGroup(R.id.liked).setVisibility(View.GONE);
                    holder.viewGroup(R.id.unLike).setVisibility(View.VISIBLE);
                } else {
                    holder.viewGroup(R.id.unLike).setVisibility(View.GONE);
                    holder.viewGroup(R.id.liked).setVisibility(View.VISIBLE);
                }

                //点赞
                holder.viewGroup(R.id.liked).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean isLogin = TrStatic.iflogin(true);
                        if (!isLogin) {
                            return;
                        }

                        holder.viewGroup(R.id.liked).setVisibility(View.GONE);
                        holder.viewGroup(R.id.unLike).setVisibility(View.VISIBLE);

                        squarePostLike(model.getmId(), 0);//取消点赞
                        model.setLikes_total(model.getLikes_total() - 1 > 0 ? model.getLikes_total() - 1 : 0);
                        model.setIslike(0);
                        holder.text(R.id.likes_total, model.getLikes_total());
                    }
                });

                // Like: the mirror of the handler above, sending setlike 1 and adding 1 to the
                // count with no upper check.
                holder.viewGroup(R.id.unLike).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean isLogin = TrStatic.iflogin(true);
                        if (!isLogin) {
                            return;
                        }

                        holder.viewGroup(R.id.unLike).setVisibility(View.GONE);
                        holder.viewGroup(R.id.liked).setVisibility(View.VISIBLE);
                        squarePostLike(model.getmId(), 1);
                        model.setLikes_total(model.getLikes_total() + 1);
                        model.setIslike(1);
                        holder.text(R.id.likes_total, model.getLikes_total());
                    }
                });

                //举报的操作

                View report = holder.viewGroup(R.id.report);
                report.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Files a report for this post's mId with the fixed codes 2 and 1001.
                        TrStatic.insertReport(thisActivity, model.getmId(), 2, 1001);
                    }
                });




            }//end of onBindViewHolder
        };

        recyclerView.setAdapter(mAdapter);

        // headerView must already have been inflated by initView, which runs earlier in this
        // method.
        recyclerView.addHeaderView(headerView);

        mAdapter.setOpenAnimationEnable(false);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);

        // Refresh resets the cursor to now, page to 1 and noMore to false. setNoMoreData(false)
        // lifts the no-more state that finishLoadMoreWithNoMoreData set earlier.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                //更新时间，刷新
                lastCreateTime = System.currentTimeMillis();
                page = 1;
                noMore = false;
                getSquareList();
                refreshlayout.setNoMoreData(false);
            }

            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {

                // With a delay of 0 the work runs as a separate message on the layout's queue,
                // after the current callback has returned.
                refreshLayout.getLayout().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (noMore) {
                            //没有更多,不能上拉加载了
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        page = page + 1;
                        // The cursor becomes the createTime of the last loaded post, so the server
                        // returns posts after it; with an empty list it falls back to the current
                        // time.
                        if (collection != null && collection.size() > 0) {
                            SquareBean squareBean = collection.get(collection.size() - 1);
                            lastCreateTime = squareBean.getCreateTime();
                        } else {
                            lastCreateTime = System.currentTimeMillis();
                        }

                        getSquareList();

                    }

                }, 0);

            }
        });
    }


    //点赞
    public void squarePostLike(String mId, int setlike) {

        // Sends the like state (1 to like, 0 to unlike) for post mId with fun 2 and discussType
        // 1001. All callbacks are empty, so errors have no effect on the UI.
        RequestParams params = TrStatic.getParams(TrStatic.API + "/squarePostLike");

        params.addQueryStringParameter("mId", "" + mId);
        params.addQueryStringParameter("fun", "2");
        params.addQueryStringParameter("setlike", "" + setlike);
        params.addQueryStringParameter("discussType", "1001");

        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int what) {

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
     * Inflated in initView with no parent and added to the feed as a header; methods that touch it
     * return early while it is null.
     */
    public View headerView;
    LinearLayout back;
    LinearLayout write;





    public SuperButton guanzhu;



    /**
     * State 1 draws the "followed" style (dark grey text and stroke on white); any other value
     * draws the red follow style. The value is also stored as the button's tag, which the click
     * handler set in getCategoryDetail reads to pick follow or unfollow.
     */
    public void changeGuanzhuState(int hasCircleUser) {
        if(headerView == null){
            return;
        }
        guanzhu = headerView.findViewById(R.id.guanzhu);
        if (hasCircleUser == 1) {
            guanzhu.setTextColor(ContextCompat.getColor(getContext(), R.color.darkgrey));

            guanzhu.setShapeSolidColor(getResources().getColor(R.color.white));
            guanzhu.setShapeSelectorNormalColor(getResources().getColor(R.color.white));
            guanzhu.setShapeSelectorPressedColor(getResources().getColor(R.color.white));
            guanzhu.setShapeStrokeColor(getResources().getColor(R.color.darkgrey));

            guanzhu.setText("已关注");

            guanzhu.setUseShape();

            guanzhu.setTag(hasCircleUser);

        } else {
            guanzhu.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            guanzhu.setShapeSolidColor(getResources().getColor(R.color.light_red));
            guanzhu.setShapeSelectorNormalColor(getResources().getColor(R.color.light_red));
            guanzhu.setShapeSelectorPressedColor(getResources().getColor(R.color.light_red));
            guanzhu.setShapeStrokeColor(getResources().getColor(R.color.light_red));
            guanzhu.setText("关注");
            guanzhu.setUseShape();
            guanzhu.setTag(hasCircleUser);
        }
    }


    /**
     * Loads the category detail into category and fills the header's cover, name, summary and
     * follow state. onFinished also ends any refresh or load-more and dismisses the loading popup,
     * whether or not the call succeeded.
     */
    public void getCategoryDetail() {
        RequestParams params = getDParams("/getKanxiDetail");

        params.addQueryStringParameter("lastCreateTime", "" + lastCreateTime);
        params.addQueryStringParameter("mId", "" + mId);
        params.addQueryStringParameter("detailType", "" + detailType);


        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int what) {
                ResultBean resultBean = ResultUtil.getData(result, SuperBean.class);
                // Replaced on every successful load; guanzhu, delGuanzhu and the write button read
                // it afterwards.
                category = (SuperBean) resultBean.getData();


                if(headerView == null){
                    return;
                }
                SquareWidthImageView title_img = headerView.findViewById(R.id.title_img);
                TextView item_title = headerView.findViewById(R.id.item_title);
                TextView intro = headerView.findViewById(R.id.intro);

                guanzhu = headerView.findViewById(R.id.guanzhu);

                TrStatic.setImageViewByUrl(title_img,category.getCoverImg(),getContext());
                TrStatic.setText(item_title,category.getName());
                TrStatic.setText(intro,category.getSummary());

                changeGuanzhuState(category.getHasGuanzhu());

                // The button is styled and wired, but it is left hidden.
                guanzhu.setVisibility(View.GONE);

                guanzhu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tag is the Integer stored by changeGuanzhuState, so the click
                        // follows or unfollows according to the last applied state.
                        if (((Integer) guanzhu.getTag()) == 1) {
                            //已关注
                            delGuanzhu();
                        } else {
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
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                loading.dismiss();
            }
        });
    }

    private SuperBean category;

    /**
     * A null item is ignored; otherwise the post is put at index 0 and the whole list is
     * refreshed, so the newest post appears first.
     */
    public void addSquareItem(SquareBean item) {
        if (item != null) {
            collection.add(0, item);
            mAdapter.refresh(collection);

        }
    }

    /**
     * Needs category to be loaded, which holds because only the listener set in getCategoryDetail
     * calls this. The button shows "..." while the call runs. Only replies with what equal to 2
     * are handled: typeCode 1 switches the style to followed, anything else restores the label.
     * Either way event 10001 is sent and the detail is reloaded to show the server's state.
     */
    public void guanzhu() {
        guanzhu.setText("...");
        RequestParams params = TrStatic.getParams("/guanzhuCategory");

        params.addQueryStringParameter("friendUuid", category.getmId());

        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int what) {

                if (what == 2) {
                    ResultBean resultBean = ResultUtil.getData(result, Category.class);
                    if (resultBean.getTypeCode() == 1) {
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
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * Mirror of guanzhu for unfollowing: typeCode 1 switches to the unfollowed style, otherwise
     * the "followed" label is restored, and the detail is reloaded in both cases.
     */
    public void delGuanzhu() {
        guanzhu.setText("...");
        RequestParams params = TrStatic.getParams("/delGuanzhuCategory");
        params.addQueryStringParameter("friendUuid", category.getmId());

        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int what) {
                if (what == 2) {
                    ResultBean resultBean = ResultUtil.getData(result, Category.class);
                    if (resultBean.getTypeCode() == 1) {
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

    FrameLayout grandFatherview;



    /**
     * Displays banner items given as drawable resource ids; any other path type fails the Integer
     * cast.
     */
    private class BannerImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource((Integer) path);
        }
    }


    LinearLayout how;

    private Button read;
    private Button ceshi;



    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        getCategoryDetail();
    }

    @Subscribe
    @Override
    public void onEvent(EventUtil event) {
        String msg = event.getMsg();
        if ("publishCommentBean".equals(msg)) {
            try {

                addSquareItem((SquareBean) event.getData());
            } catch (Exception e) {

                TrStatic.Dtoast("发生了什么错误，记得告诉客服哦。");
                return;
            }
        }




    }

    private ProgressBar mProgressbar;
    public ImageView republish_circle_btn;
    public ImageView cancel_circle_btn;
    private ProgressBar progressBar;
    private TextView textView;

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        handler.removeMessages(1);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Any message shows textView and hides progressBar.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.republish_circle_btn) {//重新发布
            republishCircle();
        } else if (id == R.id.cancel_circle_btn) {//取消发布
            cancelPublishCircle();
        }
    }

    /**
     * Hides the failure bar, resets the progress in the view and the manager to 0, and clears the
     * manager's three picture lists. It then overwrites the cached record with an empty string,
     * which the write button and initView treat as no failed upload.
     */
    private void cancelPublishCircle() {
        failedCircleLay.setVisibility(View.GONE);
        mProgressbar.setVisibility(View.GONE);
        mProgressbar.setProgress(0);
        UploadCircleImageManager.getInstance().setFailedPercent(0);//设置进度为0
        UploadCircleImageManager.getInstance().getUploadPicList().clear();//清空照片
        UploadCircleImageManager.getInstance().getmQiniuPicList().clear();
        UploadCircleImageManager.getInstance().getmPicDateList().clear();
        CacheManagerModel cacheManagerModel = new CacheManagerModel(TrStatic.getCircleKey(), "");
        BaseApplication.cacheController.relace(cacheManagerModel);
    }

    /**
     * Builds the header, finds the failed-upload views and wires back, write, retry and cancel. It
     * then shows the failure bar only if a non-empty record is cached under the circle key.
     */
    public void initView() {
        headerView =   LayoutInflater.from(getContext()).inflate(R.layout.quanzi_header_view, null);
        failedCircleLay = (RelativeLayout) findViewById(R.id.failed_circle_lay);
        republish_circle_btn = (ImageView) findViewById(R.id.republish_circle_btn);
        cancel_circle_btn = (ImageView) findViewById(R.id.cancel_circle_btn);
        mProgressbar = (ProgressBar) findViewById(R.id.progress_bar);


        write = (LinearLayout) findViewById(R.id.write);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().currentActivity().finish();
            }
        });

        write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing is refused while an upload runs or while a failed record is still
                // cached, so only one pending post exists at a time.
                if(UploadCircleImageManager.getInstance().getIsUploading()){//正在上传，不允许发布
                    TrStatic.Dtoast(getContext(), "家园发布中，请稍后再试");
                    return;
                }

                String value = BaseApplication.cacheController.getCache(TrStatic.getCircleKey());
                if(value != null && !value.equals("")){
                    TrStatic.Dtoast(getContext(), "有家园发布失败，请重试或取消");
                    return;
                }

                boolean isLogin = TrStatic.iflogin(true);
                if (isLogin) {
                    Intent intent = new Intent(getContext(), PublichCircleActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("mId", mId);
                    bundle.putString("title", category != null ? category.getName() : "");
                    bundle.putBoolean("needSelectTag", true);//需要选择标签
                    intent.putExtras(bundle);

                    // Started through the activity, so result 3302 is delivered to the activity's
                    // onActivityResult and not to this fragment's.
                    getActivity().startActivityForResult(intent, 3302);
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

        // Restores the failure bar and its saved percent when the view is recreated after an
        // earlier failed upload.
        String value = BaseApplication.cacheController.getCache(TrStatic.getCircleKey());
        if(value != null && !value.equals("")){
            failedCircleLay.setVisibility(View.VISIBLE);
            mProgressbar.setVisibility(View.VISIBLE);
            setFailedProgress(value);
        } else {
            failedCircleLay.setVisibility(View.GONE);
            mProgressbar.setVisibility(View.GONE);
        }
    }

    /**
     * Requests one page of posts after lastCreateTime for mId and detailType; the loading popup is
     * shown only for page 1.
     */
    public void getSquareList() {
        RequestParams params = getDParams(TrStatic.API + "/kanxiSquareList");

        params.addQueryStringParameter("lastCreateTime", "" + lastCreateTime);
        params.addQueryStringParameter("secondCategoryMId", "" + mId);
        params.addQueryStringParameter("detailType", "" + detailType);

        if (page == 1) {
            loading.show();
        }
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int what) {
                if (page == 1) {
                    loading.dismiss();
                }
                // On later pages, replies with what equal to 1 are dropped before any list change.
                if(page > 1 && what == 1){
                    return;
                }

                ResultBean resultBean = ResultUtil.getDataList(result, SquareBean.class);
                Collection<SquareBean> dataList = (Collection<SquareBean>) resultBean.getDataList();

                // Fewer than 20 results marks the end: a page of 7 sets noMore, while a page of 20
                // keeps load-more enabled.
                if (dataList.size() < 20) {
                    noMore = true;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.setEnableLoadMore(true);
                }


                // On the first page, an empty reply with what equal to 2 shows a toast, with an
                // extra user-specific toast when listByuuid is set.
                if (page == 1) {
                    if (what == 2 && dataList.size() == 0) {
                        TrStatic.toasty("暂时还没有人发布过内容哦");
                    }

                    if(what == 2 && !StringUtils.isEmpty(listByuuid) && dataList.size() == 0){
                        TrStatic.Dtoast("该用户还没有发表过夸夸");
                    }


                    // A first page equal to the current list is only redrawn; otherwise collection
                    // is replaced in place, so the adapter keeps the same list object.
                    if (what == 2 && TrStatic.ObjectEqualsString(collection, dataList)){
                        Logger.d("数据相同哦");
                        mAdapter.refresh(collection);
                    }else {
                        Logger.d("数据不同哦");
                        collection.clear();
                        collection.addAll(dataList);
                        mAdapter.refresh(collection);
                    }

                } else {
                    //主要用来上拉加载的
                    collection.addAll(dataList);
                    mAdapter.loadMore(dataList);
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
                // Ends the refresh and load-more animations and dismisses the popup on success,
                // error or cancel alike.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                loading.dismiss();
            }
        });
    }




    public void initHandler() {
        mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                int action = msg.what;
            }
        };
    }

    private Handler mHandler;
    /**
     * Rebuilds the upload from the cached JSON record: the lists are cleared first so a retry does
     * not add to stale entries, then filled from the comma-separated uploadPicsUrl and
     * qiniuPicsUrl. For example, "a.jpg,b.jpg" gives two entries, while an empty field is skipped
     * so that no single empty entry is added. The content and selectTags are then set and the
     * upload starts.
     */
    private void republishCircle() {
        String value = BaseApplication.cacheController.getCache(TrStatic.getCircleKey());
        failedCircleLay.setVisibility(View.GONE);//隐藏失败View
        UploadCircleImageManager.getInstance().getUploadPicList().clear();
        UploadCircleImageManager.getInstance().getmQiniuPicList().clear();
        UploadCircleImageManager.getInstance().getmPicDateList().clear();
        try{
            JSONObject jsonObject = new JSONObject(value);
            String uploadPicsUrl = jsonObject.getString("uploadPicsUrl");//要上传的照片
            if(uploadPicsUrl == null || uploadPicsUrl.equals("")){
                //不处理
            } else {
                String[] split = uploadPicsUrl.split(",");
                for (String s : split) {
                    UploadCircleImageManager.getInstance().getUploadPicList().add(s);
                }
            }

            String qiniuPicsUrl = jsonObject.getString("qiniuPicsUrl");//要上传的七牛照片
            if(qiniuPicsUrl == null || qiniuPicsUrl.equals("")){

            } else {
                String[] split = qiniuPicsUrl.split(",");
                for (String s : split) {
                    UploadCircleImageManager.getInstance().getmQiniuPicList().add(s);
                }
            }

            String content = jsonObject.getString("content");
            String selectTags = jsonObject.getString("selectTags");

            UploadCircleImageManager.getInstance().setContent(content);
            UploadCircleImageManager.getInstance().setSelectTags(selectTags);
            UploadCircleImageManager.getInstance().uploadCircleImages();
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Reads percent from the cached record and applies it to both the bar and the upload manager;
     * on a JSON error both keep their current values.
     */
    private void setFailedProgress(String value) {
        int percent = 0;
        try {
            JSONObject jsonObject = new JSONObject(value);
            percent = jsonObject.getInt("percent");//上传的进度
            mProgressbar.setProgress(percent);
            UploadCircleImageManager.getInstance().setFailedPercent(percent);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }


    /**
     * Null-checked because this may be called before initView has found the layout.
     */
    public void setFaileCircleVisiblity(int visibility){
        if(failedCircleLay != null){
            failedCircleLay.setVisibility(visibility);
        }
    }



    public void updateProgressView(int percent){
        GlobalThreadManager.runInUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }



    /**
     * 更新 进度
     */
    public void updateProgressPercent(int percent){
        // Null-checked because upload progress may arrive before initView or after the view is
        // gone.
        if(mProgressbar != null){
            mProgressbar.setProgress(percent);
        }
    }

    /**
     * Same guard as updateProgressPercent, since this is called from outside the fragment's own
     * lifecycle.
     */
    public void setProgressVisibility(int visibility){
        if(mProgressbar != null){
            mProgressbar.setVisibility(visibility);
        }
    }

}
