/*
 * Builds the home tab: a lazily created fragment that sets up a headline marquee, a banner pager,
 * three recycler grids, a publish popup and a pair of buttons that start or stop a floating window
 * hosted by HomeActivity. Each grid is backed by a list field that its adapter wraps. Web
 * callbacks from TrStatic.getWebData clear and refill that same list, then refresh the adapter.
 * The init methods must run before the fetches in onCreateViewLazy, because those callbacks use
 * the adapters the init methods create. Event type 10010 hides the add prompt again and reloads
 * the categories.
 */
package com.obrania.duchulai.tabmain;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;

import com.allen.library.SuperTextView;
import com.obrania.duchulai.HomeActivity;
import com.obrania.duchulai.R;
import com.obrania.duchulai.util.Static;
import com.obrania.duchulai.video.category.VideoCategoryActivity;
import com.example.threelibrary.DLazyFragment;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.circle.PublichCircleActivity;
import com.example.threelibrary.detail.SuperDetailActivity;
import com.example.threelibrary.manager.QiniuManager.GlobalThreadManager;
import com.example.threelibrary.model.LunBoItemBean;
import com.example.threelibrary.model.RemenBean;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.SuperBean;
import com.example.threelibrary.model.UmengMsg;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.ScreenUtils;
import com.example.threelibrary.util.TrIntent;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.view.CustomViewPager;
import com.example.threelibrary.view.RoundTextView;
import com.example.threelibrary.view.ViewPagerIndicator;
import com.example.threelibrary.view.title.CommonTitleBar;
import com.example.threelibrary.weibopop.MoreWindow;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.interfaces.OnPermissionResult;
import com.lzf.easyfloat.permission.PermissionUtils;
import com.orhanobut.logger.Logger;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.xj.marqueeview.MarqueeView;
import com.xj.marqueeview.base.CommonAdapter;
import com.xj.marqueeview.base.MultiItemTypeAdapter;
import com.xj.marqueeview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 首页主fragment
 */
public class MainFragment extends DLazyFragment implements View.OnClickListener {
    public static final String INTENT_INT_POSITION = "intent_int_position";
    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";
    /**
     * Static, so every instance shares one preferences object and editor, opened on the private
     * "user" file. Both are reassigned each time onCreateViewLazy runs.
     */
    protected static SharedPreferences.Editor editor;
    protected static SharedPreferences sharedPreferences;
    private int CategoryId;
    private LinearLayout add_cun;
    private BaseRecyclerAdapter<LunBoItemBean> categoryAdapter;
    private RecyclerView categoryRecyclerView;
    private Button ceshi;
    private RelativeLayout findTabTop;
    private ImageView findTopImage;
    private BaseRecyclerAdapter<SuperBean> gcwAdapter;
    private RecyclerView gcwRecyclerView;
    private BaseRecyclerAdapter<SuperBean> mAdapter;
    private Handler mHandler;
    private MoreWindow mMoreWindow;
    private ViewPagerIndicator mPagerindicator;
    private CustomViewPager mViewPager;
    private VoiceStoryAdapter mVoiceStoryAdapter;
    private String name;
    private ProgressBar progressBar;
    private Button read;
    private SuperTextView submit_button;
    private String tabName;
    private TextView textView;
    private BaseRecyclerAdapter<LunBoItemBean> topAdapter;
    private RecyclerView topRecyclerView;
    private LinearLayout write;
    /**
     * Backing lists for the adapters. Callbacks clear and refill them in place rather than
     * swapping instances, so each adapter keeps the list it was built with.
     */
    List<SuperBean> collection = new ArrayList<SuperBean>();
    List<LunBoItemBean> categoryCollection = new ArrayList<LunBoItemBean>();
    List<LunBoItemBean> topCollection = new ArrayList<LunBoItemBean>();
    List<SuperBean> gcwCollection = new ArrayList<SuperBean>();
    /**
     * adapterList reads this field to choose between replacing and appending. It is a different
     * variable from the page argument of getRemenTuijian.
     */
    private int page = 1;
    /**
     * Set to true in adapterList when a response holds zero items.
     */
    private boolean noMore = false;
    /**
     * Banner items read by VoiceStoryAdapter. getLunbo replaces the whole list rather than
     * refilling it.
     */
    private List<LunBoItemBean> mTopicDataList = new ArrayList<LunBoItemBean>();
    /**
     * Set by autoSwitch so that getLunbo starts at most one timed switching loop.
     */
    private boolean isAutoSwitching = false;
    /**
     * Created with the no-argument Handler constructor, so it binds to the looper of the thread
     * that builds the fragment. Any message it receives shows textView and hides progressBar.
     * onDestroyViewLazy clears its pending what==1 messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    };
    boolean aa = true;

    /**
     * Inflates layout_preview without attaching it to parent and returns it as the placeholder
     * view.
     */
    @Override
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.layout_preview, parent, false);
    }

    @Override
    public void doEvent(EventUtil eventUtil) {
        // For type code 10010, hides the add prompt and re-fetches categories. Every event,
        // including this one, is then passed to the superclass.
        if (eventUtil.getTypeCode() == 10010) {
            checkCun();
            getCategroy();
        }
        super.doEvent(eventUtil);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        // Set before the superclass call so the flag is already in place when that call runs.
        hasEvenBus = true;


        super.onCreateViewLazy(savedInstanceState);

        // Must come before any findViewById below, because those lookups search this layout.
        setContentView(R.layout.fragment_main);

        CommonTitleBar commonTitleBar = (CommonTitleBar) findViewById(R.id.commonTitleBar);
        commonTitleBar.getRightTextView().setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        commonTitleBar.getLeftTextView().setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        commonTitleBar.getCenterTextView().setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        // mHandler has to exist before getLunbo's callback sends message 1 to it.
        initHandler();
        // 初始化跑马灯
        initPaoMaDeng();
        sharedPreferences = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        write = (LinearLayout) findViewById(R.id.write);
        add_cun = (LinearLayout) findViewById(R.id.add_cun);
        submit_button = (SuperTextView) findViewById(R.id.submit_button);


        // These adapters must exist before getCategroy and getTop below, since their success
        // callbacks call categoryAdapter.refresh and topAdapter.refresh.
        initCategoryRecyclerView();
        initTopRecyclerView();
        initGuangchangwuRecyclerView();
        write.setOnClickListener(this);
        add_cun.setOnClickListener(this);
        submit_button.setOnClickListener(this);
        Shimmer shimmer = new Shimmer();
        ShimmerTextView tv = (ShimmerTextView) findViewById(R.id.shimmer_tv);
        // One shimmer pass lasts 2000 ms, starts after a 2000 ms delay and repeats up to 1000
        // times.
        shimmer.setRepeatCount(1000).setDuration(2000).setStartDelay(2000);
        shimmer.start(tv);
        // 初始化轮播
        initLunboView();
        //初始化自定义气泡
        initMoreWindow();
        // 获取分类
        getCategroy();
        // 获取置顶
        getTop();

        // Runs checkCun once more 2000 ms later, in addition to the call made when categories
        // arrive.
        x.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkCun();
            }
        }, 2000);
        // When the overlay permission is already granted, the float is shown straight away and the
        // buttons switch to the close pair.
        if (PermissionUtils.checkPermission(thisActivity)) {
            openXuanfuchuangEnd();
        }
        // Start button: with permission it opens the float directly. Without it, a dialog explains
        // why; its positive button requests the permission. The result either shows a failure
        // dialog or opens the float. The neutral button only dismisses.
        findImageView(R.id.ic_start_bold).setOnClickListener(view1 -> {

            if (PermissionUtils.checkPermission(thisActivity)) {
                openXuanfuchuangEnd();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
                builder.setMessage("开启悬浮窗朗读功能需要你打开悬浮窗权限。请前往系统设置项进行授权。" +
                        "您后续还可以再 \"我的\"--\"设置\"进行悬浮窗窗管理");
                builder.setPositiveButton("打开悬浮球", (dialog, which) -> PermissionUtils.requestPermission(getActivity(), new OnPermissionResult() {
                    @Override
                    public void permissionResult(boolean isOpen) {
                        if (!isOpen) {
                            new AlertDialog.Builder(thisActivity)
                                    .setMessage("悬浮窗打开失败，请确认系统设置中悬浮窗权限是否已经授予 读出来 。")
                                    .setPositiveButton("知道了", null)
                                    .show();
                        } else {
                            openXuanfuchuangEnd();
                        }
                    }
                }));
                builder.setNeutralButton("暂不打开", null);
                builder.create().show();
            }
        });
        findImageView(R.id.ic_close_bold).setOnClickListener(view1 -> {
            // If the float exists it is closed. Either way the buttons switch back to the start
            // pair.
            if (EasyFloat.getAppFloatView("testFloat") != null) {
                ((HomeActivity) thisActivity).closeAppFloat();
            }

            findImageView(R.id.ic_close_bold).setVisibility(View.GONE);
            findTextView(R.id.ic_close_bold_text).setVisibility((View.GONE));
            findImageView(R.id.ic_start_bold).setVisibility(View.VISIBLE);
            findTextView(R.id.ic_start_bold_text).setVisibility((View.VISIBLE));
        });
    }

    /**
     * Shows the float named "testFloat" if it already exists, or asks the host to create it.
     * thisActivity is cast to HomeActivity, so this works only when that activity hosts the
     * fragment. Afterwards the close icon and text are shown and the start pair is hidden.
     */
    public void openXuanfuchuangEnd() {


        if (EasyFloat.getAppFloatView("testFloat") != null) {
            ((HomeActivity) thisActivity).showAppFloat();
        } else {
            ((HomeActivity) thisActivity).createAppFloat();
        }

        findImageView(R.id.ic_close_bold).setVisibility(View.VISIBLE);
        findTextView(R.id.ic_close_bold_text).setVisibility(View.VISIBLE);
        findImageView(R.id.ic_start_bold).setVisibility(View.GONE);
        findTextView(R.id.ic_start_bold_text).setVisibility(View.GONE);
    }

    public void ceshi() {
        TrStatic.Dtoast("测试");

    }

    /**
     * Sizes the banner container to full screen width and width*28/75 height, using integer
     * division; a width of 1080 gives 30240/75 = 403. The pager adapter is created here but
     * attached only when getLunbo gets data.
     */
    public void initLunboView() {
        int width = ScreenUtils.getScreenWidth();
        int picHeight = width * 28 / 75;
        CollapsingToolbarLayout.LayoutParams picPagerLayoutParams = new
                CollapsingToolbarLayout.LayoutParams(width, picHeight);
        findTabTop = (RelativeLayout) findViewById(R.id.new_find_top_lay);
        findTabTop.setLayoutParams(picPagerLayoutParams);
        findTopImage = (ImageView) findViewById(R.id.newfind_top_image);

        mPagerindicator = (ViewPagerIndicator) findViewById(R.id.newfragment_main_viewpager_indicator);
        mViewPager = (CustomViewPager) findViewById(R.id.newfragment_main_pager);
        mVoiceStoryAdapter = new VoiceStoryAdapter();
    }

    /**
     * Schedules itself every 7000 ms on the UI thread and moves the pager one page forward,
     * wrapping from the last page to 0. With 3 pages the order is 0→1→2→0. It reschedules itself
     * after every run, even when no page moves. The loop stops only once the activity is null or
     * finishing.
     */
    private void autoSwitch() {
        isAutoSwitching = true;
        GlobalThreadManager.runInUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (mViewPager != null && mViewPager.getCurrentItem() >= 0 && mViewPager.getAdapter().getCount() > 0) {
                    int currentIndex = mViewPager.getCurrentItem();
                    if (currentIndex < mViewPager.getAdapter().getCount() - 1) {
                        mViewPager.setCurrentItem(currentIndex + 1, true);
                    } else {
                        mViewPager.setCurrentItem(0, true);
                    }
                }
                autoSwitch();
            }
        }, 7000);
    }

    /**
     * 初始化跑马灯
     */
    public void initPaoMaDeng() {
        // datas and mIdList are parallel lists, so a clicked marquee position indexes both. Index
        // 1 pairs the second headline with the second id.
        final MarqueeView marqueeView5 = (MarqueeView) findView(R.id.mv_multi_text5);
        // DIY adapter
        final List<String> datas = new ArrayList<>();
        datas.add("戏聚北京”大赛落幕");
        datas.add("《京城大运河》将演");
        datas.add("《凤鸣关》重现舞台");

        final List<String> mIdList = new ArrayList<>();
        mIdList.add("658faee1e84853e6");
        mIdList.add("429bfa4901563032");
        mIdList.add("3fe0f5f9e77f94ac");


        SimpleTextAdapter simpleTextAdapter = new SimpleTextAdapter(getContext(), datas);

        simpleTextAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View textView) {
                Intent intent = new Intent();
                intent.setClass(thisActivity, SuperDetailActivity.class);
                Bundle bundle = new Bundle();
                // Opens SuperDetailActivity with fun=3, the headline as both titles, the id, and a
                // web URL built from Static.WEB_URL, "/article/" and the id.
                bundle.putInt("fun", 3);
                bundle.putString("webTitle", datas.get(position));
                bundle.putString("title", datas.get(position));
                bundle.putString("mId", mIdList.get(position));
                bundle.putString("webUrl", Static.WEB_URL + "/article/" + mIdList.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        marqueeView5.setAdapter(simpleTextAdapter);
    }


    /**
     * Returns early when the add_cun lookup gives null. Otherwise it hides the add prompt and
     * shows the category grid in its place.
     */
    public void checkCun() {
        if (findViewById(R.id.add_cun) == null) {
            return;
        }
        findViewById(R.id.add_cun).setVisibility(View.GONE);
        findViewById(R.id.categoryRecyclerView).setVisibility(View.VISIBLE);

    }

    public void initCategoryRecyclerView() {
        categoryRecyclerView = (RecyclerView) findViewById(R.id.categoryRecyclerView);
        categoryRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Three columns in a vertical staggered grid. Each cell uses category_remen_padding.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);

        categoryRecyclerView.setLayoutManager(gridLayoutManager);
        categoryAdapter = new BaseRecyclerAdapter<LunBoItemBean>(categoryCollection) {
            @Override
            protected int getMyItemViewType(LunBoItemBean model) {
                return R.layout.category_remen_padding;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, LunBoItemBean model, int position, int viewType) {
                holder.text(R.id.remen_title, model.getTitle());
                if (model.getCoverImg() != null) {
                    holder.setNormalImg(R.id.category_img, model.getCoverImg(), MainFragment.this.getContext());
                }
                // A 40dp corner radius, converted to pixels for the gradient background.
                int i = TrStatic.dip2px(40);
                GradientDrawable gd = new GradientDrawable();
                // The gradient pair depends on position. Positions 1 and 3 get the same purple
                // pair and 2 gets cyan. Position 0 and anything from 4 up keep this blue default,
                // so position 5 is blue.
                int[]  arrayOfInt = {
                        Color.parseColor("#61a0f3"),
                        Color.parseColor("#5C87F3")
                };
                if (position == 1) {
                    arrayOfInt = new int[]{
                            Color.parseColor("#a881e6"),
                            Color.parseColor("#8c5fe7")};
                }
                if (position == 2) {
                    arrayOfInt = new int[]{
                            Color.parseColor("#19D2E7"),
                            Color.parseColor("#14ace1")};
                }
                if (position == 3) {
                    arrayOfInt = new int[]{
                            Color.parseColor("#a881e6"),
                            Color.parseColor("#8c5fe7")};
                }
                gd.setCornerRadius(i);
                gd.setColors(arrayOfInt);
                gd.setOrientation(GradientDrawable.Orientation.BL_TR);
                holder.viewGroup(R.id.img_bc).setBackground(gd);
                Bundle bundle = new Bundle();
                // Each cell gets a bundle holding the current id from TrStatic.getNowCunId(),
                // turned into a string. That bundle goes to TrStatic.MixFunWithBundle with the
                // holder and model.
                bundle.putString("queryCunId", TrStatic.getNowCunId() + "");
                TrStatic.MixFunWithBundle(holder, model, bundle);
            }
        };
        categoryRecyclerView.setAdapter(categoryAdapter);

    }

    public void initTopRecyclerView() {
        topRecyclerView = (RecyclerView) findViewById(R.id.topRecyclerView);
        topRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // One column, so the pinned items form a vertical list.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);

        topRecyclerView.setLayoutManager(gridLayoutManager);
        topAdapter = new BaseRecyclerAdapter<LunBoItemBean>(topCollection) {
            @Override
            protected int getMyItemViewType(LunBoItemBean model) {
                return R.layout.item_menu_big;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, LunBoItemBean model, int position, int viewType) {
                holder.text(R.id.remen_title, model.getTitle());
                //需要换背景色
                List<String> strings = new ArrayList<>();
                strings.add("#5949B2");//紫
                strings.add("#3CA5C9");//蓝
                strings.add("#D5413B");//红
                strings.add("#33B68A");//绿
                strings.add("#3EA3C8");
                strings.add("#3776FE");
                strings.add("#DD8713");
                ((RoundTextView) holder.viewGroup(R.id.remen_title)).setBackgroungColor(Color.parseColor(strings.get(position % strings.size())));
                TrStatic.MixFun(holder, model);


            }
        };
        topRecyclerView.setAdapter(topAdapter);

    }

    public void initGuangchangwuRecyclerView() {
        gcwRecyclerView = (RecyclerView) findViewById(R.id.gcwRecyclerView);
        gcwRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Two columns of SuperBean cells, coloured with the same seven-colour cycle as the pinned
        // list.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        gcwRecyclerView.setLayoutManager(gridLayoutManager);
        gcwAdapter = new BaseRecyclerAdapter<SuperBean>(gcwCollection) {
            @Override
            protected int getMyItemViewType(SuperBean model) {
                return R.layout.item_menu_big;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, SuperBean model, int position, int viewType) {
                holder.text(R.id.remen_title, model.getName());
                //需要换背景色
                List<String> strings = new ArrayList<>();
                strings.add("#5949B2");//紫
                strings.add("#3CA5C9");//蓝
                strings.add("#D5413B");//红
                strings.add("#33B68A");//绿
                strings.add("#3EA3C8");
                strings.add("#3776FE");
                strings.add("#DD8713");
                ((RoundTextView) holder.viewGroup(R.id.remen_title)).setBackgroungColor(Color.parseColor(strings.get(position % strings.size())));
                // A click opens VideoCategoryActivity. CategoryId is taken from the model's mId,
                // and both title and name carry the model's name.
                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), VideoCategoryActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("CategoryId", model.getmId());
                        bundle.putString("title", model.getName());
                        bundle.putString("name", model.getName());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            }

        };
        gcwRecyclerView.setAdapter(gcwAdapter);

    }

    // 跳转看戏详情
    public void goKanxiInfo(SuperBean model) {
        TrIntent.goKanxiInfo(model);
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Drops queued what==1 messages from handler so none of them touches views after this
        // point. mHandler's queue is not cleared here.
        handler.removeMessages(1);
    }

    /**
     * Builds an intent with an empty bundle. For add_cun and submit_button the click goes ahead
     * only if TrStatic.iflogin(true) returns true. For other views the || short-circuits and login
     * is not checked. The activity starts only when resolveActivity finds a match.
     */
    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        int viewId = view.getId();
        Intent intent = new Intent();
        // 添加村庄需要先登录
        if (((viewId != R.id.add_cun && viewId != R.id.submit_button) || TrStatic.iflogin(true))
                && intent.resolveActivity(getActivity().getPackageManager()) != null) {
            intent.putExtras(bundle);
            this.startActivity(intent);
            // 加入动画
            getActivity().overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        }
    }


    /**
     * Hides the indicator when the pager has no adapter or at most one page, since there is
     * nothing to page through. It uses INVISIBLE, which keeps its layout space.
     */
    private void setIndicatorVisible() {
        if (mViewPager.getAdapter() == null) {
            mPagerindicator.setVisibility(View.INVISIBLE);
            return;
        }
        if (mViewPager.getAdapter().getCount() > 1) {
            mPagerindicator.setVisibility(View.VISIBLE);
        } else {
            mPagerindicator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Does nothing if initMoreWindow has not run yet. Otherwise it shows the popup anchored on
     * view and passes 100 as the second argument.
     */
    public void showMoreWindow(View view) {
        if (mMoreWindow != null) {
            mMoreWindow.showMoreWindow(view, 100);
        }
    }

    /**
     * Only the food button starts an activity, PublichCircleActivity. The circle button returns
     * without starting anything, and other ids are ignored.
     */
    public void initMoreWindow() {
        mMoreWindow = new MoreWindow(getActivity());
        mMoreWindow.init(new MoreWindow.PublishCallback() {
            @Override
            public void publishMenuClick(int id) {
                if (id == R.id.publish_circle_btn_lay) {
                    if (getActivity() == null) {
                        return;
                    }
                } else if (id == R.id.publish_food_btn_lay) {
                    startActivity(new Intent(getActivity(), PublichCircleActivity.class));
                }
            }


        });
    }

    // 获取数据
    public void getRemenTuijian(final int page) {
        // Requests one page of /getKanxiList. On success with cunId 1, only page 1 is applied;
        // with any other cunId every page is applied. The error, cancel and finish callbacks are
        // empty, so a failed request leaves the list unchanged.
        RequestParams params = Static.getParams("/getKanxiList");
        params.addQueryStringParameter("page", "" + page);
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int cunId) {
                if (cunId == 1) {
                    if (page == 1) {
                        adapterList(result);
                    }
                } else {
                    adapterList(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    // 适配数据
    public void adapterList(String result) {
        // Parses the response into SuperBean items. When the page field is 1 it replaces
        // collection and refreshes mAdapter. Otherwise it appends and passes only the new items to
        // loadMore, so 10 existing items plus 10 new ones gives 20.
        ResultBean resultBean = ResultUtil.getDataList(result, SuperBean.class);
        List<SuperBean> list = resultBean.getDataList();
        // 返回0条表示没有更多数据
        if (list.size() == 0) {
            noMore = true;
        }
        if (page == 1) {
            collection.clear();
            collection.addAll(list);
            mAdapter.refresh(collection);
            int n = list.size();
        } else {
            collection.addAll(list);
            mAdapter.loadMore(list);

        }
    }

    /**
     * Parses the banner response in the callback, then posts the UI work through x.task(). That
     * work replaces the list, attaches the adapter, binds the indicator and starts autoSwitch if
     * there is more than one item. The isAutoSwitching check prevents a second loop when data is
     * reloaded.
     */
    public void getLunbo() {
        RequestParams params = Static.getParams("/lunboListWithAd");
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int cunId) {
                ResultBean resultBean = ResultUtil.getDataList(result, LunBoItemBean.class);
                x.task().post(new Runnable() {
                    @Override
                    public void run() {
                        // The list is replaced before setAdapter so that getCount already reports
                        // the new size when the pager binds.
                        mTopicDataList = resultBean.getDataList();
                        mViewPager.setAdapter(mVoiceStoryAdapter);
                        mPagerindicator.setViewPager(mViewPager);
                        if (mTopicDataList.size() > 1) {
                            if (isAutoSwitching) {
                                return;
                            }
                            autoSwitch();
                        }
                    }
                });

                // Message 1 makes mHandler call notifyDataSetChanged on the banner adapter, so any
                // pages already built are recreated.
                Message message = Message.obtain();
                message.what = 1;
                mHandler.sendMessage(message);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Loads /getCategory into the category grid and then calls checkCun so the grid replaces the
     * add prompt. Any exception while parsing or refreshing is caught and logged, so a bad
     * response does not crash.
     */
    public void getCategroy() {
        RequestParams params = Static.getParams("/getCategory");
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int cunId) {
                try {
                    ResultBean resultBean = ResultUtil.getDataList(result, LunBoItemBean.class);
                    // This local variable shadows the banner field of the same name, so the banner
                    // list is not touched.
                    List<LunBoItemBean> mTopicDataList = resultBean.getDataList();
                    categoryCollection.clear();
                    categoryCollection.addAll(mTopicDataList);
                    categoryAdapter.refresh(categoryCollection);
                    checkCun();
                } catch (Exception e) {
                    Logger.e("这个地方后期需要修改");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Same flow as getCategroy, but for /getKanxiTopList and the pinned list, and without the
     * checkCun call.
     */
    public void getTop() {
        RequestParams params = Static.getParams("/getKanxiTopList");
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int cunId) {
                try {
                    ResultBean resultBean = ResultUtil.getDataList(result, LunBoItemBean.class);
                    // Again a local that shadows the banner field.
                    List<LunBoItemBean> mTopicDataList = resultBean.getDataList();
                    topCollection.clear();
                    topCollection.addAll(mTopicDataList);
                    topAdapter.refresh(topCollection);
                } catch (Exception e) {
                    Logger.e("这个地方后期需要修改");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }


    /**
     * Loads /getWuZhongCategorys as SuperBean items into the two-column grid, replacing its
     * contents. Exceptions are caught and logged in the same way.
     */
    public void getGuangchangwuRecycle() {
        RequestParams params = Static.getParams("/getWuZhongCategorys");
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int cunId) {
                try {
                    ResultBean resultBean = ResultUtil.getDataList(result, SuperBean.class);
                    List<SuperBean> list = resultBean.getDataList();
                    gcwCollection.clear();
                    gcwCollection.addAll(list);
                    gcwAdapter.refresh(gcwCollection);
                } catch (Exception e) {
                    Logger.e("这个地方后期需要修改");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }


    /**
     * mHandler binds to the looper of the calling thread. Only what==1 is handled, by refreshing
     * the banner adapter; other values are ignored.
     */
    public void initHandler() {
        mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // APP广告图片更新
                    case 1:

                        mVoiceStoryAdapter.notifyDataSetChanged();
                        break;
                }
            }

        };
    }

    // viewpager适配器
    class VoiceStoryAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A null list counts as zero pages rather than throwing.
            return mTopicDataList == null ? 0 : mTopicDataList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            String title = "";
            if (mTopicDataList.get(position).getTitle() == null) {
                title = "";
            } else {
                title = mTopicDataList.get(position).getTitle();
            }
            switch (title.hashCode()) {
                    case 0:
                        if (title.equals("")) {

                        }
                        break;
                }

            // Inflated with a null parent. The pager gets the view through container.addView at
            // the end of this method.
            View view = inflater.inflate(R.layout.item_find_top_pager, null);
            String adUrl = "";
            if (position < mTopicDataList.size()) {
                adUrl = mTopicDataList.get(position).getCoverImg();
            }
            // A missing cover, or the literal text "null" in any case, becomes an empty string
            // before it reaches Static.setImageViewByUrl.
            if (adUrl == null || adUrl.equalsIgnoreCase("null")) {
                adUrl = "";
            }

            int width = ScreenUtils.getScreenWidth();
            int picWidth = width;
            // Uses the same 28/75 ratio as initLunboView, so the image fills the banner container.
            int picHeight = width * 28 / 75;
            ImageView adImageView = (ImageView) view.findViewById(R.id.item_find_top_image);
            int cc = position % 5;
            Static.setImageViewByUrl(adImageView, adUrl);
            //设置pic_pager的大小
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(picWidth, picHeight);
            adImageView.setLayoutParams(layoutParams);
            adImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The bounds are checked again at click time, because getLunbo may have
                    // replaced the list since this page was built.
                    if (position < mTopicDataList.size()) {
                        LunBoItemBean model = mTopicDataList.get(position);

                        // "video" items parse resultJson into a RemenBean and open it with
                        // TrIntent.toVideo. "other" items parse bundleExtra into a UmengMsg that
                        // names an activity class and a map of string extras.
                        if (model.getContentType().equals("video")) {
                            RemenBean remenBean = (RemenBean) ResultUtil.getData(model.getResultJson(), RemenBean.class).getData();

                            TrIntent.toVideo(remenBean);
                        }
                        if (model.getContentType().equals("other")) {

                            String jsonBody = model.getBundleExtra();
                            try {
                                ResultBean resultBean = (ResultBean) ResultUtil.getData(jsonBody, UmengMsg.class);
                                // Class.forName loads the activity named in the message, so the
                                // name must be fully qualified.
                                Class containerActivityClass = Class.forName(((UmengMsg) resultBean.getData()).getActivity());
                                Intent intent = new Intent(getContext(), containerActivityClass);
                                Bundle bundle = new Bundle();
                                Set<Map.Entry<String, String>> set = ((UmengMsg) resultBean.getData()).getBundle().entrySet();
                                for (Map.Entry<String, String> ent : set) {
                                    // Any key containing "_int" becomes an int extra: every "_int"
                                    // is removed and the value is parsed. For example "id_int"
                                    // with value "5" becomes int extra "id" = 5. Other keys stay
                                    // string extras.
                                    if (String.valueOf(ent.getKey()).indexOf("_int") > -1) {
                                        bundle.putInt(String.valueOf(ent.getKey()).replace("_int", ""), Integer.parseInt(ent.getValue()));
                                    } else {
                                        bundle.putString(String.valueOf(ent.getKey()), ent.getValue());
                                    }
                                }
                                intent.putExtras(bundle);
                                getActivity().startActivity(intent);
                            } catch (Exception e) {
                                // An unknown class, a value that is not a number, or bad JSON
                                // lands here and is logged, and no activity is started.
                                Logger.d(e);
                            }
                        }

                    }

                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem returned as the page key.
            // isViewFromObject matches the two by identity.
            container.removeView((View) object);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes every notifyDataSetChanged drop and rebuild all pages,
            // so a new list always shows.
            return POSITION_NONE;
        }
    }

    /**
     * Marquee adapter that puts each headline string into title_text of item_simple_text.
     */
    public class SimpleTextAdapter extends CommonAdapter<String> {
        public SimpleTextAdapter(Context context, List<String> datas) {
            super(context, R.layout.item_simple_text, datas);
        }

        @Override
        protected void convert(ViewHolder holder, String data, int position) {
            TextView title_text = (TextView) holder.getView(R.id.title_text);
            title_text.setText(data);
        }
    }

}
