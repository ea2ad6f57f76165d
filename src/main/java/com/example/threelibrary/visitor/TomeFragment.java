/*
 * Shows the visitors of a user as a paged list with a header of visitor totals, loaded from the
 * server, with pull-to-refresh and load-more. onCreateViewLazy reads the arguments, starts the
 * header-total request (toMeListTotal) and the first page request (getRemenTuijian), then wires
 * the list adapter and the refresh listener. Paging state is shared through page, lastCreateTime
 * and noMore, and each response fills collection, which backs the adapter. The follow button flips
 * the row's flag at once and calls guanzhu or delGuanzhu, whose error callbacks set the flag back.
 */
package com.example.threelibrary.visitor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.threelibrary.DLazyFragment;
import com.example.threelibrary.R;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.CommonBean;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrIntent;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class TomeFragment extends DLazyFragment {
    public View headerView;
    private BaseRecyclerAdapter<UserInfo> mAdapter;
    List<UserInfo> collection = new ArrayList<>();
    private LoadingPopupView loading;
    RefreshLayout refreshLayout;
    FrameLayout grandFatherview;
    /**
     * 1-based page number sent with each list request; refresh resets it to 1 and each load-more
     * adds 1.
     */
    private int page = 1;
    /**
     * Set once a page returns fewer than 20 rows; load-more then ends at once until a refresh
     * clears it.
     */
    private boolean noMore = false;
    /**
     * Paging cursor sent as lastCreateTime: the current time on refresh or on an empty list,
     * otherwise the createTime of the last loaded row.
     */
    long lastCreateTime = System.currentTimeMillis();
    private String CategoryId;
    private String name;
    private String listByuuid = null; //如果该值有内容就是查某个用户的
    private String title = null;

    public static final String INTENT_INT_POSITION = "intent_int_position";
    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";
    public ImageView cancel_circle_btn;
    public ImageView republish_circle_btn;

    @Override
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        // Inflated with attachToRoot false, so the returned view is not yet added to container.
        return inflater.inflate(R.layout.layout_preview, container, false);
    }


    @Override
    protected void onCreateViewLazy(Bundle bundle) {
        super.onCreateViewLazy(bundle);
        setContentView(R.layout.fragment_to_me);

        if (getArguments() != null) {
            listByuuid = this.getArguments().getString("listByuuid");
            title = this.getArguments().getString("title");
            fun = getArguments().getInt("fun");

            // getInt returns 0 when "fun" is absent, so 0 means no album type was passed; the
            // toast only warns and loading still goes on.
            if (fun == 0) {
                TrStatic.toasty("接口错误，没有返回相册类型");
            }
        } else {
            TrStatic.toasty("接口错误，没有返回相册类型");
        }

        // queryCunId comes from the parent class: the title bar is hidden when it equals the
        // user's own uuid, otherwise shown with the passed title.
        if (StringUtils.isNotEmpty(queryCunId)) {
            if (queryCunId.equals(TrStatic.getUuid())) {
                findView(R.id.title_layout).setVisibility(View.GONE);
            } else {
                findView(R.id.title_layout).setVisibility(View.VISIBLE);
                if (StringUtils.isNotEmpty(title)) {
                    findTextView(R.id.title).setText(title);
                }
            }
        }
        //如果传进来值，就说明查的是某个用户，就不显示 “访客”这样的返回title
        if (listByuuid != null) {
            // Runs after the block above, so a non-null listByuuid hides the title bar whatever
            // that block chose.
            findViewById(R.id.title_layout).setVisibility(View.GONE);
        }
        // loading must exist before getRemenTuijian runs, because that call shows it for page 1.
        loading = TrStatic.getLoading(getActivity());
        // Paired with the unregister in onDestroyViewLazy.
        EventBus.getDefault().register(this);
        getRemenTuijian();
        toMeListTotal();

        //自己封装的加载more
        WrapRecyclerView recyclerView = (WrapRecyclerView) findViewById(R.id.recyclerView);

        //设置头布局
        headerView = LayoutInflater.from(thisActivity).inflate(R.layout.item_visitor_header, null);
        // Header row spans the full width and is 30dp tall.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TrStatic.dip2px(30));
        headerView.setLayoutParams(layoutParams);

        //设置空列表提示
        recyclerView.setEmptyMsg("还没有访客哦");

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A staggered grid with one span lays the rows out as a single vertical column.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setItemViewCacheSize(100);
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        recycledViewPool.setMaxRecycledViews(R.layout.fragment_square_imageview, 100);
        recyclerView.setRecycledViewPool(recycledViewPool);

        RecyclerView.RecycledViewPool originalViewPool = new RecyclerView.RecycledViewPool();
        originalViewPool.setMaxRecycledViews(R.layout.fragment_square_imageview, 100);
        //获取最顶部布局
        grandFatherview = (FrameLayout) getActivity().getWindow().getDecorView();

        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<UserInfo>(collection) {
            @Override
            protected int getMyItemViewType(UserInfo model) {
                // Every row uses the item_visitor layout, and its layout id also serves as the
                // view type.
                return R.layout.item_visitor;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final UserInfo model, int position, int viewType) {
                // Tapping a row opens that visitor's personal page, passing the visitor's uuid as
                // queryUuid.
                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            /*打开该访客的个人中心*/
                            Bundle bundle = new Bundle();
                            bundle.putString("title", "个人中心");
                            bundle.putString("isMine", "yes");
                            bundle.putString("queryUuid", model.getUuid());
                            TrIntent.toFrameActivity(2011, bundle);
                    }
                });

                holder.setNormalImg(R.id.title_img, model.getAvatar(), getActivity());
                holder.text(R.id.item_title, model.getNickname());
                holder.text(R.id.intro, model.getCreated_at());

                //关注
                holder.viewGroup(R.id.guanzhu).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Nothing changes unless TrStatic.iflogin(true) returns true.
                        if (TrStatic.iflogin(true)){
                            if (model.isHasGuanzhu()) {
                                delGuanzhu(model);
                            } else {
                                guanzhu(model);
                            }
                            // The flag is flipped right after the request starts, not when it
                            // answers. Example: hasGuanzhu false sends /guanzhu and shows true at
                            // once; if that request fails, guanzhu's onError sets it back to
                            // false.
                            model.setHasGuanzhu(!model.isHasGuanzhu());
                            mAdapter.refresh(collection);
                        }
                    }
                });
            }
        });

        mAdapter.setOpenAnimationEnable(false);
        recyclerView.addHeaderView(headerView);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);

        // Refresh reloads only the visitor list; the header totals are fetched once, in
        // onCreateViewLazy.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            //刷新
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh restarts paging from the current time at page 1, and the page-1 response
                // replaces collection.
                lastCreateTime = System.currentTimeMillis();
                page = 1;
                noMore = false;
                getRemenTuijian();
                refreshlayout.setNoMoreData(false);//恢复上拉状态
            }
            //加载更多
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The zero delay still posts the work to run later on the layout's message queue
                // instead of inside the callback.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (noMore) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        page++;
                        // Example: if the last loaded row has createTime T, page 2 is requested
                        // with lastCreateTime T. An empty list falls back to now.
                        if (collection == null || collection.size() <= 0) {
                            lastCreateTime = System.currentTimeMillis();
                        } else {
                            lastCreateTime = collection.get(collection.size() - 1).getCreateTime();
                        }
                        getRemenTuijian();
                    }
                }, 0);
            }
        });
    }


    /**
     * Fetches the visitor totals for the header: both counts are shown when present, otherwise
     * both fields show "--".
     */
    public void toMeListTotal() {
        TrStatic.XCallBack callBack = new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int code) {
                ResultUtil<CommonBean> s = ResultUtil.getData(result, CommonBean.class);
                CommonBean topicData = s.getData();

                if (topicData != null && topicData.getVisitor_total() != null && topicData.getVisitor_totay_today() != null && headerView != null) {
                    ((TextView) headerView.findViewById(R.id.visitor_total)).setText(topicData.getVisitor_total());
                    ((TextView) headerView.findViewById(R.id.visitor_totay_today)).setText(topicData.getVisitor_totay_today());
                } else {
                    ((TextView) headerView.findViewById(R.id.visitor_total)).setText("--");
                    ((TextView) headerView.findViewById(R.id.visitor_totay_today)).setText("--");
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
                // Ends any running refresh or load-more animation, whatever the outcome of the
                // request.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        };
        RequestParams params = getDParams(TrStatic.API + "/toMeListTotal");
        TrStatic.getWebData(params, callBack);
    }

    /**
     * Follows the given user by sending their uuid as friendUuid to /guanzhu. On error the row's
     * flag goes back to false and the list is redrawn.
     */
    public void guanzhu(UserInfo showItem) {
        RequestParams params = TrStatic.getParams("/guanzhu");
        params.addQueryStringParameter("friendUuid", showItem.getUuid());
        TrStatic.XCallBack callBack = new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int code) {
                TrStatic.Dtoast("关注成功");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showItem.setHasGuanzhu(false);
                mAdapter.refresh(collection);
            }

            @Override
            public void onFinished() {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        };
        TrStatic.getWebData(params, callBack);
    }


    /**
     * Mirrors guanzhu for /delGuanzhu: on error the flag goes back to true. It does not end the
     * refresh animations.
     */
    public void delGuanzhu(UserInfo showItem) {
        RequestParams params = TrStatic.getParams("/delGuanzhu");
        params.addQueryStringParameter("friendUuid", showItem.getUuid());
        TrStatic.XCallBack callBack = new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int code) {
                TrStatic.Dtoast("已取消关注");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showItem.setHasGuanzhu(true);
                mAdapter.refresh(collection);
            }

            @Override
            public void onFinished() {
            }
        };
        TrStatic.getWebData(params, callBack);
    }

    @Override
    protected void onDestroyViewLazy() {
        // Unregisters only a subscriber that is registered, matching the register call in
        // onCreateViewLazy.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyViewLazy();
    }

    /**
     * Loads one page of visitors with the current page and lastCreateTime, plus listByuuid when
     * set. Page 1 replaces collection and later pages append to it.
     */
    public void getRemenTuijian() {
        RequestParams params = getDParams(TrStatic.API + "/toMeList");
        params.addQueryStringParameter("cunId", "" + TrStatic.getNowCunId());
        params.addQueryStringParameter("fun", "" + fun);
        params.addQueryStringParameter("lastCreateTime", "" + lastCreateTime);
        params.addQueryStringParameter("page", "" + page);

        //如果有就是查某个人
        if (!StringUtils.isEmpty(listByuuid))
            params.addQueryStringParameter("listByuuid", "" + listByuuid);
        // The blocking loading popup is shown only for the first page; onFinished dismisses it for
        // every page.
        if (this.page == 1) loading.show();
        TrStatic.XCallBack callBack = new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int code) {
                if (page == 1) loading.dismiss();
                // For pages after the first, code 1 ends the handling and leaves the list and the
                // paging flags untouched.
                if (page > 1 && code == 1) {
                    return;
                }
                ResultUtil<UserInfo> s = ResultUtil.getDataList(result, UserInfo.class);
                List<UserInfo> dataList = s.getDataList();
                // 20 is the full page size. Example: a page of 12 rows sets noMore, so the next
                // load-more finishes at once with no request.
                if (dataList.size() < 20) {
                    noMore = true;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.setEnableLoadMore(true);
                }
                if (page == 1) {
                    if (code == 2 && !StringUtils.isEmpty(listByuuid) && dataList.size() == 0) {
                        TrStatic.Dtoast("该用户还没有发表过夸夸");
                    }

                    /*比较两次数据是否相同*/
                    if (code == 2 && TrStatic.ObjectEqualsString(collection, dataList)) {
                        Logger.d("数据相同哦");
                        mAdapter.refresh(collection);
                    } else {
                        Logger.d("数据不同哦");
                        collection.clear();
                        collection.addAll(dataList);
                        mAdapter.refresh(collection);
                    }
                } else {
                    // Later pages are appended to collection and also handed to the adapter's
                    // loadMore.
                    collection.addAll(dataList);
                    mAdapter.loadMore(dataList);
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
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                loading.dismiss();
            }
        };
        TrStatic.getWebData(params, callBack);
    }
}
