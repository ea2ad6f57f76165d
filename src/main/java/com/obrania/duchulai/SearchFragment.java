/*
 * Builds a search screen with two tabs, video results and audio results, under one pull-to-refresh
 * layout and a search box. The typed text is kept in content; doSearch hands it to the fragment on
 * the current tab, and switching tabs re-runs the search on the new tab when its own content
 * differs. Refresh and load-more gestures on the shared layout are forwarded to whichever tab is
 * current. Each tab fetches pages of 20 from its own endpoint, appends them to a list backing its
 * adapter, and tells the parent layout when the first page is done.
 */
package com.obrania.duchulai;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.obrania.duchulai.service.MusicService;
import com.obrania.duchulai.util.Static;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.Music.Mp3Activity;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.RemenBean;
import com.example.threelibrary.model.XimaMp3;
import com.example.threelibrary.util.ConstantCache;
import com.example.threelibrary.util.NumberUtils;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TimeUtils;
import com.example.threelibrary.util.TrIntent;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Holds the shared refresh layout and the search box, and forwards refresh, load-more and search
 * calls to the child fragment at the current pager position.
 */
public class SearchFragment extends Fragment implements OnRefreshListener, OnRefreshLoadMoreListener {

    /**
     * Shared with both child fragments: they call finishRefresh on it through their parent
     * reference once a first page succeeds or fails.
     */
    private RefreshLayout mRefreshLayout;
    public ImageView header;

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private SmartPagerAdapter mAdapter;

    private LinearLayout search;
    private LinearLayout back;


    /**
     * Last submitted search text. A child whose own content differs from this value searches again
     * when its tab is selected.
     */
    public String content =  "";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_using_viewpager, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar mToolbar = view.findViewById(R.id.toolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {// 设置返回按钮的点击事件
            @Override
            public void onClick(View v) {
               getActivity().finish();
            }
        });



        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        // This fragment is the listener for both gestures, and onRefresh and onLoadMore pass each
        // one on to the current tab's fragment.
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        header = view.findViewById(R.id.mp3_cirle);

        mViewPager = view.findViewById(R.id.viewPager);
        mTabLayout = view.findViewById(R.id.tableLayout);
        // The adapter is kept in mAdapter because its fragments array is how doSearch, onRefresh
        // and onLoadMore reach the live child fragments.
        mViewPager.setAdapter(mAdapter = new SmartPagerAdapter(Item.values()));
        mTabLayout.setupWithViewPager(mViewPager,true);



        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                try {
                    if (position==0){
                        // Position 0 is cast to SmartFragment and 1 to Mp3Fragment, matching the
                        // order getItem creates them in.
                        if (!((SmartFragment)mAdapter.fragments[position]).content.equals(content)){
                            ((SmartFragment)mAdapter.fragments[position]).initSearch(content);
                        }
                    }else{
                        if (!((Mp3Fragment)mAdapter.fragments[position]).content.equals(content)){
                            ((Mp3Fragment)mAdapter.fragments[position]).initSearch(content);
                        }
                    }
                }catch (NullPointerException e){
                    // A null array entry or child field ends up here. The error is logged and the
                    // tab keeps its old results instead of crashing.
                    TrStatic.buglyError("搜索出现空指针","SearchFragment===>162",e);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }});


        search = view.findViewById(R.id.right_menu);
        back =  view.findViewById(R.id.left_menu);
        search_content = view.findViewById(R.id.search_content);
        search_content.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //keyCode == KeyEvent.KEYCODE_ENTER condition is true when we click "Enter" button .You can also replace this with event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                //This check (event.getAction()==KeyEvent.ACTION_DOWN) is to avoid triggering the event twice. One for "key down" and another for "key up"
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction()==KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    doSearch();
                }
                // Returning false leaves the key event unconsumed, so the EditText still handles
                // every key, Enter included.
                return false;
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    doSearch();
            }
        });
    }

    /**
     * Reads the box, stores the text as the shared content, then starts page 1 of that search on
     * the current tab only. The other tab catches up in onPageSelected.
     */
    public void doSearch(){
        content =  search_content.getText().toString();
        //判断选中了哪个导航
        if (mViewPager.getCurrentItem()==0){
            //视频
            ((SmartFragment)mAdapter.fragments[mViewPager.getCurrentItem()]).initSearch(content);

        }else{
            //音频
            ((Mp3Fragment)mAdapter.fragments[mViewPager.getCurrentItem()]).initSearch(content);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Index 0 is the video tab and any other index the audio tab. Each child re-runs its
        // current search from page 1.
        if (mViewPager.getCurrentItem()==0){
            //视频
            ((SmartFragment)mAdapter.fragments[mViewPager.getCurrentItem()]).onRefresh(refreshLayout);

        }else{
            //音频
            ((Mp3Fragment)mAdapter.fragments[mViewPager.getCurrentItem()]).onRefresh(refreshLayout);
        }


    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Each child handles its own paging and its noMore flag.
        if (mViewPager.getCurrentItem()==0){
            //视频
            ((SmartFragment)mAdapter.fragments[mViewPager.getCurrentItem()]).onLoadMore(refreshLayout);
        }else{
            //音频
            ((Mp3Fragment)mAdapter.fragments[mViewPager.getCurrentItem()]).onLoadMore(refreshLayout);
        }
    }

    /**
     * Set in onViewCreated, so doSearch needs the view to exist.
     */
    private EditText search_content;



    /**
     * Audio results tab: a vertical list of tracks. Tapping a track marks it as playing, starts
     * the music service on the whole list and opens the player screen.
     */
    public static class Mp3Fragment extends Fragment {
        public static final int CHANGEHEADER =1;
        public Handler myhandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case CHANGEHEADER:

                        if (playStatus) {
                            getContext().toString();
                            header.setVisibility(View.VISIBLE);
                        } else {
                            header.setVisibility(View.INVISIBLE);
                        }
                        break;
                }
                }

            };
        /**
         * Set from getParentFragment, which is the SearchFragment because the pager uses its child
         * fragment manager.
         */
        SearchFragment parent;
        private WrapRecyclerView mRecyclerView;
        private BaseRecyclerAdapter<XimaMp3> mAdapter;
        /**
         * The adapter is built on this same list and refreshed with it after every change, so the
         * list and the adapter's rows always change together.
         */
        List<XimaMp3> collection = new ArrayList<>();
        /**
         * One-based page of the latest request. onLoadMore raises it before fetching, and onError
         * lowers it again when a later page fails.
         */
        private int page = 1;
        /**
         * Set once a page comes back short, and cleared only by initSearch.
         */
        private boolean noMore = false;
        public String content ="";
        public boolean playStatus;
        public  XimaMp3 ximaMp3;
        private ObjectAnimator mCircleAnimator;
        private ImageView header;
        public long duration =0;
        public long position = 0;
        public LoadingPopupView loading;
        View headerView;

        /**
         * Starts a new search from page 1 and clears noMore, so a previous search's end-of-results
         * state does not block the new query.
         */
        public void initSearch(String content){
            page =1;
            noMore = false;
            this.content = content;
            getRemenTuijian();
        }

        public MusicService msgService;
        public ServiceConnection mServiceConnection;

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                 Bundle savedInstanceState) {
            // A loading popup is made each time the view is created. It is shown only while a
            // first page loads.
            loading = Static.getLoading(getActivity());
            return new WrapRecyclerView(inflater.getContext());
        }

        @Override
        public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            parent = (SearchFragment)getParentFragment();



            // Placeholder shown as a list header when a first page returns no items.
            headerView = LayoutInflater.from(getContext()).inflate(R.layout.no_list, null);
            ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            headerView.setLayoutParams(lp);


            mRecyclerView = (WrapRecyclerView) view;
            mRecyclerView = (WrapRecyclerView)view;
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<XimaMp3>(collection){
                @Override
                protected int getMyItemViewType(XimaMp3 model) {
                    return R.layout.listitem_mp3_xima_detail;
                }

                @Override
                protected void onBindViewHolder(SmartViewHolder holder, final XimaMp3 model, int p, final int position) {

                    holder.text(R.id.item_title, model.title);
                    holder.text(R.id.little_time,  TimeUtils.getSecontTime(model.getDuration()));
                    holder.text(R.id.playtimes,  NumberUtils.getWan(model.getPlaytimes()));

                    holder.text(R.id.index, ""+ p);


                    holder.viewGroup(R.id.wrap).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                                // Unselects every other selected track and refreshes its row.
                                // lastPosition ends as the index of the last selected track found,
                                // which is the tapped one if it was already selected.
                                int lastPosition = -1;
                                for (int j = 0; j < collection.size(); j++) {
                                    if (collection.get(j).isSelected()) {
                                        //如果是当前选中的，上次选中的是 上次
                                        if (position != j) {
                                            collection.get(j).setSelected(false);
                                            mAdapter.refreshItem(collection, j);
                                        }

                                        lastPosition = j;
                                    }
                                }
                                // Only a track that was not already playing starts playback. For
                                // example, with track 2 selected, tapping 5 clears 2, selects 5
                                // and starts the service at index 5; tapping 5 again skips
                                // straight to opening the player.
                                if (lastPosition != position) {//当前非选中状态

                                    int max = collection.size();
                                    collection.get(position).setSelected(true);
                                    // The whole list is cached under MUSICLIST before the service
                                    // starts with the tapped index. The host activity must be a
                                    // DActivity for that cast to succeed.
                                    Static.putCacheData(ConstantCache.MUSICLIST, (Object) collection);


                                    ((DActivity) getActivity()).startService("-1", page, "ximaMp3", "", Static.BASE_MP3URL, Integer.valueOf(position));

                                    mAdapter.refreshItem(collection, position);
                                }

                                // The player screen opens on every tap, with a slide-from-bottom
                                // transition, whether or not playback was started.
                                Intent intent =  new Intent();
                                intent.setClass(getContext(), Mp3Activity.class);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.slide_bottom_in,  R.anim.slide_bottom_out);



                        }
                    });
                    // The selected track shows the playing icon in place of its number and a
                    // highlighted title. Other tracks show their number and a black title, so
                    // recycled rows are reset either way.
                    if (model.isSelected()) {

                        holder.image(R.id.playing, R.drawable.playing).setVisibility(View.VISIBLE);
                        holder.text(R.id.index, "" + (p + 1)).setVisibility(View.GONE);
                        holder.text(R.id.item_title, model.title).setTextColor(getResources().getColor(R.color.ximalaya));

                    } else {
                        holder.image(R.id.playing, R.drawable.playing).setVisibility(View.GONE);
                        holder.text(R.id.index, "" + (p + 1)).setVisibility(View.VISIBLE);
                        holder.text(R.id.item_title, model.title).setTextColor(getResources().getColor(R.color.black));
                    }
                    // Keeps the first two dash-separated parts of the formatted date, so x-y-z
                    // shows as x-y. Any failure, such as fewer than two parts, shows "--:--".
                    try {
                        String date  = TimeUtils.stampToDate(model.getCreatedAt());
                        holder.text(R.id.date,
                                date.split("-")[0]+ "-" +date.split("-")[1]
                        );
                    }catch (Exception e){
                        holder.text(R.id.date,
                                "--:--"
                        );

                    }


                }
            });
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onDestroy() {


            // Unbinds only when both the service and its connection have been set.
            if (msgService != null && mServiceConnection != null) {
                getActivity().unbindService(mServiceConnection);
            }

            super.onDestroy();
        }




        @Override
        public void onDestroyView() {
            super.onDestroyView();

        }




        /**
         * The zero delay runs the new search on a later pass of the layout's message loop, not
         * inside the gesture callback.
         */
        public void onRefresh(RefreshLayout refreshLayout) {
            refreshLayout.getLayout().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initSearch(content);
                }
            }, 0);
        }

        public void onLoadMore(final RefreshLayout refreshLayout) {
            refreshLayout.getLayout().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The toast ends the load: page stays and no next page is fetched.
                    if (noMore){
                        TrStatic.Dtoast(getContext(),"没有更多视频了");
                        refreshLayout.finishLoadMore();
                        return;
                    }
                    // The request is async, so finishLoadMore ends the spinner at once and does
                    // not wait for the response. New rows appear when onSuccess appends them.
                    page++;
                    getRemenTuijian();
                    refreshLayout.finishLoadMore();
                }
            }, 0);
        }

        /**
         * Fetches the current page of audio results for content and merges them into collection.
         * Page 1 replaces the list; later pages append to it.
         */
        public void getRemenTuijian(){
            if (page==1){
                loading.show();
            }
            // The query is sent as given, so an empty string still sends a request.
            RequestParams params=  Static.getParams("/searchXiquMp3");
            params.addQueryStringParameter("page", ""+page);
            params.addQueryStringParameter("name",""+content);

            x.http().get(params, new Callback.CacheCallback<String>() {
                @Override
                public boolean onCache(String result) {
                    // Returning false means any cached response is not used. Only the network
                    // result reaches onSuccess.
                    return false;
                }

                @Override
                public void onSuccess(final String result) {
                    final List<XimaMp3> list  = ResultUtil.getDataList(result, XimaMp3.class).getDataList();
                    // Pages hold up to 20 items, so a shorter page marks the end of results. For
                    // example, 13 items sets noMore. A new search sets it back to false.
                    if (list.size()<20){
                        noMore =  true;
                    }
                    // Only a first page ends the pull-to-refresh and toggles the empty
                    // placeholder. Later pages leave the header as it is.
                    if (page==1){
                        parent.mRefreshLayout.finishRefresh();
                        if (list.size()==0){
                            //展示没有数据的图片
                            mRecyclerView.addHeaderView(headerView);
                        }else{
                            mRecyclerView.removeHeaderView(headerView);
                        }
                    }
                    // A first page empties the list at once and adds the new items only after 500
                    // ms, on the xUtils task handler. Anything added to collection during that
                    // window is replaced by this page's items.
                    if (page==1){//清空collection，重新赋值
                        collection.clear();
                        mAdapter.refresh(collection);
                        x.task().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                collection.clear();
                                collection.addAll(list);
                                mAdapter.refresh(collection);
                            }
                        },500);
                    }else{
                        collection.addAll(list);
                        mAdapter.refresh(collection);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // A failed later page rolls page back, so the next load-more asks for the same
                    // page again. For example, a failed page 3 leaves page at 2.
                    if (page==1){
                        parent.mRefreshLayout.finishRefresh();
                    }else{
                        page--;
                    }
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    // Called after success, error or cancel, so the loading popup is dismissed
                    // whatever the outcome.
                    loading.dismiss();
                }
            });
        }

    }

    /**
     * Video results tab: a two-column staggered grid of videos whose items open a video screen. It
     * uses the same paging and refresh flow as the audio tab, against a different endpoint.
     */
    public static class SmartFragment extends Fragment {
        SearchFragment parent;
        private WrapRecyclerView mRecyclerView;
        private BaseRecyclerAdapter<RemenBean> mAdapter;
        List<RemenBean> collection = new ArrayList<>();
        private int page = 1;
        private boolean noMore = false;
        public String content ="";

        /**
         * Resets paging and the end-of-results flag, then fetches page 1 for the new text.
         */
        public void initSearch(String content){
            page =1;
            noMore = false;
            this.content = content;
            getRemenTuijian();
        }
        View headerView;

        public LoadingPopupView loading;

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                 Bundle savedInstanceState) {
            loading = Static.getLoading(getActivity());
            return new WrapRecyclerView(inflater.getContext());
        }

        @Override
        public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // The refresh layout lives in the parent, so the parent reference is needed to finish
            // a refresh.
            parent = (SearchFragment)getParentFragment();
            headerView = LayoutInflater.from(getContext()).inflate(R.layout.no_list, null);
            ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            headerView.setLayoutParams(lp);


            mRecyclerView = (WrapRecyclerView) view;
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            // Two vertical columns. Item heights come from the item_video layout.
            mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            mRecyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<RemenBean>(collection) {
                @Override
                protected int getMyItemViewType(RemenBean model) {
                    return R.layout.item_video;
                }

                @Override
                protected void onBindViewHolder(SmartViewHolder holder, final RemenBean model, int position, int p) {
                    holder.text(R.id.remen_title, model.getName());
                    // A cover is loaded only when the item has an image address.
                    if (model.getCoverImg()!=null) {
                        holder.setNormalImg(R.id.remen_img, model.getCoverImg(), getContext());
                    }

                    holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // Each tap hands the bound item to TrIntent to open its video.
                                TrIntent.toVideo(model);
                        }
                    });
                }
            });
        }

        private List<Void> initData() {
            return Arrays.asList(new Void[19]);
        }

        public void onRefresh(RefreshLayout refreshLayout) {
            refreshLayout.getLayout().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Repeats the current search from page 1, which also clears noMore.
                    initSearch(content);
                }
            }, 0);
        }

        public void onLoadMore(final RefreshLayout refreshLayout) {
            refreshLayout.getLayout().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Once a short page has come back, further load-more gestures only show a
                    // toast and stop the spinner, without changing page.
                    if (noMore){
                        TrStatic.Dtoast(getContext(),"没有视更多频了");
                        refreshLayout.finishLoadMore();
                        return;
                    }
                    // The page is raised before the request so getRemenTuijian asks for the next
                    // one. onError undoes this if it fails.
                    page++;
                    getRemenTuijian();
                    refreshLayout.finishLoadMore();
                }
            }, 0);
        }

        /**
         * Fetches the current page of video results for content. Page 1 resets the list and later
         * pages append to it.
         */
        public void getRemenTuijian(){
            if (page==1){
                loading.show();
            }
            RequestParams params=  Static.getParams("/searchXiqu");
            params.addQueryStringParameter("page", ""+page);
            params.addQueryStringParameter("name",""+content);

            x.http().get(params, new Callback.CacheCallback<String>() {
                @Override
                public boolean onCache(String result) {
                    return false;
                }

                @Override
                public void onSuccess(final String result) {
                    final List<RemenBean> list  = ResultUtil.getDataList(result, RemenBean.class).getDataList();
                    // Pages hold up to 20 items, so any shorter page, 0 included, is treated as
                    // the last one.
                    if (list.size()<20){
                        noMore =  true;
                    }
                    // A first page ends the parent's refresh and shows the empty placeholder only
                    // when nothing came back.
                    if (page==1){
                        parent.mRefreshLayout.finishRefresh();
                        if (list.size()==0){
                            //展示没有数据的图片
                            mRecyclerView.addHeaderView(headerView);
                        }else{
                            mRecyclerView.removeHeaderView(headerView);
                        }
                    }
                    // A first page clears the grid at once and appends the new items 500 ms later,
                    // on the xUtils task handler.
                    if (page==1){//清空collection，重新赋值
                        collection.clear();
                        mAdapter.refresh(collection);
                        x.task().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                collection.addAll(list);
                                mAdapter.refresh(collection);
                            }
                        },500);
                    }else{
                        collection.addAll(list);
                        mAdapter.refresh(collection);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // A failed first page just ends the refresh, leaving the cleared state. A
                    // failed later page steps page back so it can be fetched again.
                    if (page==1){
                        parent.mRefreshLayout.finishRefresh();
                    }else{
                        page--;
                    }
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    loading.dismiss();
                }
            });
        }

    }

    /**
     * Tab order and titles come from this order via Item.values(). getItem picks the fragment
     * class by position, so reordering these constants changes the titles but not which fragment
     * sits at each position.
     */
    public enum Item {
        NestedInner("视频", SmartFragment.class),
        NestedOuter("音频", Mp3Fragment.class);

        public Class<? extends Fragment> clazz;
        public String name;

        Item(String name, Class<? extends Fragment> clazz) {
            this.name = name;
            this.clazz = clazz;
        }
    }

    /**
     * Pager adapter over the two tabs. It records every fragment it shows so the parent can call
     * straight into the live instances.
     */
    private class SmartPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Indexed by pager position. An entry stays null until that page is created or restored.
         */
        private final Fragment[] fragments;
        private final Item[] items;

        SmartPagerAdapter(Item... items) {
            // Uses the child fragment manager, which makes the tab fragments children of this
            // fragment and lets them find it with getParentFragment.
            super(getChildFragmentManager());
            this.items = items;
            fragments = new Fragment[items.length];
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The base class may hand back a fragment restored from saved state without calling
            // getItem. Recording it here keeps fragments in step with the fragment actually on
            // screen.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments[position] = fragment;
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return items[position].name;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Reuses an instance already recorded for this position. Otherwise position 0 gets a
            // new SmartFragment and position 1 a new Mp3Fragment.
            if (fragments[position] == null) {
                if (position==0) {
                    fragments[position] = new SmartFragment();
                }else if (position ==1){//音频
                    fragments[position] = new Mp3Fragment();
                }
            }
            return fragments[position];
        }

    }

}
