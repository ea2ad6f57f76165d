/*
 * Shows a paged, pull-to-refresh list of user entries, optionally narrowed to one user's uuid,
 * with a follow/unfollow button on each row. Creating the lazy view reads the arguments, then
 * sends the first-page request through getRemenTuijian and builds the list. Refresh and load-more
 * then call the same method after changing the shared page, lastCreateTime and noMore fields.
 * Follow toggles flip the row's state at once, send the request, and flip it back if the request
 * fails.
 */
package com.example.threelibrary.visitor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.threelibrary.DLazyFragment;
import com.example.threelibrary.R;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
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
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class ToOtherFragment extends DLazyFragment {

    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";
    public static final String INTENT_INT_POSITION = "intent_int_position";

    @Override
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_preview, container, false);
    }

    /**
     * Backing list given to the adapter, kept in step with it by getRemenTuijian: it is replaced
     * on page 1 and appended to on later pages.
     */
    List<UserInfo> collection = new ArrayList<>();
    private BaseRecyclerAdapter<UserInfo> mAdapter;
    private LoadingPopupView loading;
    private int page = 1;
    /**
     * Set once a page returns fewer than 20 entries, so later load-more gestures stop without a
     * request; only a refresh clears it.
     */
    private boolean noMore = false;

    /**
     * Time cursor sent with each list request: the current time on the first load or a refresh, or
     * the createTime of the last loaded entry when paging.
     */
    long lastCreateTime = System.currentTimeMillis();

    RefreshLayout refreshLayout;
    FrameLayout grandFatherview;
    public View headerView;

    private String name;

    private String CategoryId;

    public ImageView republish_circle_btn;
    public ImageView cancel_circle_btn;

    /**
     * When set from the arguments, the list is limited to this user and the title bar is hidden.
     */
    private String listByuuid=null;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_to_me);
        if (getArguments()!=null){
            listByuuid=getArguments().getString("listByuuid");
            // Bundle.getInt returns 0 for a missing key, so a missing "fun" argument also shows
            // the error toast below.
            fun=getArguments().getInt("fun");
            if (fun==0){
                TrStatic.toasty("接口错误，没有返回相册类型");
            }
        }else {
            TrStatic.toasty("接口错误，没有返回相册类型");
        }
        if (listByuuid!=null){
            findViewById(R.id.title_layout).setVisibility(View.GONE);
        }
        loading = TrStatic.getLoading(getActivity());

        EventBus.getDefault().register(this);
        // Starts the first-page load before the list is built; the response arrives later through
        // the callback.
        getRemenTuijian();


        WrapRecyclerView recyclerView = (WrapRecyclerView) findViewById(R.id.recyclerView);
        // Header row added above the list items, fixed at 30dp high and full width.
        headerView=LayoutInflater.from(thisActivity).inflate(R.layout.item_visitor_header,null);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        TrStatic.dip2px(30.0F)
                );
        headerView.setLayoutParams(layoutParams);
        recyclerView.setEmptyMsg("还没有访客哦");
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // One span with orientation 1, which is vertical, so the staggered grid lays out as a
        // simple single-column list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemViewCacheSize(100);
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        pool.setMaxRecycledViews(R.layout.fragment_square_imageview, 100);
        recyclerView.setRecycledViewPool(pool);

        RecyclerView.RecycledViewPool subPool = new RecyclerView.RecycledViewPool();
        subPool.setMaxRecycledViews(R.layout.fragment_square_imageview, 100);

        // Holds the window's decor view, cast to FrameLayout.
        grandFatherview = (FrameLayout) getActivity().getWindow().getDecorView();

        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<UserInfo>(collection) {
            @Override
            protected int getMyItemViewType(UserInfo model) {
                return R.layout.item_visitor;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final UserInfo model, int position, int viewType) {

                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle1=new Bundle();
                        bundle1.putString("title","个人中心");
                        bundle1.putString("isMine","yes");
                        bundle1.putString("queryUuid",model.getUuid());
                        // Opens the profile screen for the tapped user, passing their uuid as
                        // queryUuid.
                        TrIntent.toFrameActivity(2011, bundle1);
                    }
                });

                holder.setNormalImg(R.id.title_img, model.getAvatar(), ToOtherFragment.this.getActivity());
                holder.text(R.id.item_title, model.getNickname());
                holder.text(R.id.intro, (model.getCreated_at()));

                holder.viewGroup(R.id.guanzhu).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passing true to the login check lets a logged-out tap stop here without
                        // changing the row.
                        if (TrStatic.iflogin(true)){
                            if (model.isHasGuanzhu()){
                                delGuanzhu(model);
                            }else {
                                guanzhu(model);
                            }
                            // The flip runs right after the request is sent, so the button updates
                            // at once; the request's onError flips it back if the call fails.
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
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh resets paging to page 1 at the current time and clears noMore so
                // loading more works again.
                lastCreateTime = System.currentTimeMillis();
                page = 1;
                noMore = false;
                getRemenTuijian();
                refreshlayout.setNoMoreData(false);
            }

            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Once the last page has come back short, loading more only closes the
                        // footer with the no-more-data state.
                        if (noMore) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        page++;
                        // Next page starts after the oldest item already shown
                        if (collection != null && collection.size() > 0) {
                            // Example: with three entries loaded and the last one's createTime at
                            // 500, the request asks for page 2 with lastCreateTime 500.
                            lastCreateTime = collection.get(collection.size() - 1).getCreateTime();
                        } else {
                            lastCreateTime = System.currentTimeMillis();
                        }
                        getRemenTuijian();
                    }
                }, 0L);
            }
        });
    }



    /**
     * Sends the follow request for the given user; the caller has already flipped the row's follow
     * flag.
     */
    public void guanzhu(UserInfo model) {
        RequestParams dParams = TrStatic.getParams("/guanzhu");
        dParams.addQueryStringParameter("friendUuid", model.getUuid());
        TrStatic.getWebData(dParams, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int tag) {
                TrStatic.Dtoast("关注成功");
            }

            @Override
            public void onFinished() {
                // Also stops any refresh or load-more indicator still showing on the list.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                // Undoes the flip made when the button was tapped and redraws the list.
                model.setHasGuanzhu(!model.isHasGuanzhu());
                mAdapter.refresh(collection);
            }
        });
    }

    /**
     * Sends the unfollow request; it mirrors guanzhu, including the undo on error, but leaves the
     * list indicators untouched when it finishes.
     */
    public void delGuanzhu(UserInfo model) {
        RequestParams dParams = TrStatic.getParams("/delGuanzhu");
        dParams.addQueryStringParameter("friendUuid", model.getUuid());
        TrStatic.getWebData(dParams, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int tag) {
                TrStatic.Dtoast("已取消关注");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                model.setHasGuanzhu(!model.isHasGuanzhu());
                mAdapter.refresh(collection);
            }

            @Override
            public void onFinished() {

            }
        });
    }



    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
    }


    /**
     * Loads one page of the list using the current page, lastCreateTime, fun and optional
     * listByuuid, then either replaces the list (page 1) or appends to it.
     */
    public void getRemenTuijian() {

        RequestParams dParams = getDParams(TrStatic.API + "/toOtherList");
        dParams.addQueryStringParameter("cunId", "" + TrStatic.getNowCunId());
        dParams.addQueryStringParameter("fun", "" + fun);
        dParams.addQueryStringParameter("lastCreateTime", "" + lastCreateTime);
        dParams.addQueryStringParameter("page", "" + page);
        if (!StringUtils.isEmpty(listByuuid)){
            dParams.addQueryStringParameter("listByuuid", "" + listByuuid);
        }
        // The blocking loading popup appears only for the first page; later pages use the list's
        // own load-more footer.
        if (page == 1) {
            loading.show();
        }
        TrStatic.getWebData(dParams, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int tag) {

                if (page == 1) {
                    loading.dismiss();
                }

                // On later pages a response with tag 1 is dropped, and only other tags change the
                // list.
                if (page > 1 && tag == 1) {
                    return;
                }

                Collection<UserInfo> dataList = ResultUtil.getDataList(result, UserInfo.class).getDataList();
                // Pages hold up to 20 entries. Example: a reply of 12 marks the end and shows the
                // no-more-data footer, while a reply of 20 keeps load-more enabled.
                if (dataList.size() < 20) {
                    noMore = true;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.setEnableLoadMore(true);
                }
                if (page == 1) {
                    // Only a tag 2 response for a single user with no entries shows the notice
                    // that the user has not posted yet.
                    if (tag==2&&!StringUtils.isEmpty(listByuuid)&&dataList.size()==0){
                        TrStatic.Dtoast("该用户还没有发表过夸夸");
                    }
                    // If a tag 2 first page matches what is already shown, the list is just
                    // redrawn instead of being cleared and refilled.
                    if (tag == 2 && TrStatic.ObjectEqualsString(collection, dataList)) {
                        Logger.d("数据相同哦");
                        mAdapter.refresh(collection);
                    } else {
                        Logger.d("数据不同哦");
                        collection.clear();
                        collection.addAll(dataList);
                        mAdapter.refresh(collection);
                    }
                } else {
                    // Later pages are added both to the backing list and to the adapter through
                    // loadMore.
                    collection.addAll(dataList);
                    mAdapter.loadMore(dataList);
                }
            }

            @Override
            public void onFinished() {
                // Runs when a request ends, whatever its result, so the refresh and load-more
                // indicators and the loading popup are always cleared.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                loading.dismiss();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
            }
        });
    }
}
