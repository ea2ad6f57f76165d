/*
 * Shows the user's collected items as a paged single-column list with pull-to-refresh and
 * load-more, above a four-column grid of categories fetched from the server. onCreate builds both
 * adapters, wires the refresh layout, then requests page 1 of /collectList and the category list.
 * Server replies arrive through TrStatic.getWebData callbacks. adapterList either replaces or
 * appends to the shared collection list depending on the page field, and sets noMore when a short
 * page arrives; the load-more listener checks noMore before advancing the page. Tapping a music
 * item hands a one-entry playlist to TrStatic and starts playback through changeItem. Video items
 * open a video screen, and category tiles of type "other" launch the activity named in their
 * payload.
 */
package com.example.threelibrary.collect;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.CollectBean;
import com.example.threelibrary.model.LunBoItemBean;
import com.example.threelibrary.model.RemenBean;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.UmengMsg;
import com.example.threelibrary.model.XimaMp3;
import com.example.threelibrary.present.MusicPresent;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrIntent;
import com.example.threelibrary.util.TrStatic;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class CollectActivity extends DActivity implements View.OnClickListener{

    /** 音频播放控制类 **/
    public MusicPresent musicPresent;
    private Button read, ceshi;
    private LinearLayout write;
    private ProgressBar progressBar;
    private TextView textView;
    private String albumId, tabName, name;
    private RecyclerView categoryRecyclerView;
    protected static SharedPreferences sharedPreferences;
    protected static SharedPreferences.Editor editor;


    private int CategoryId;
    RefreshLayout refreshLayout;


    /**
     * Wraps the collection list, which adapterList and changeItem both mutate, so an index into
     * collection matches an adapter position.
     */
    private BaseRecyclerAdapter<CollectBean> mAdapter;
    List<CollectBean> collection = new ArrayList<>();

    private BaseRecyclerAdapter<LunBoItemBean> categoryAdapter;
    List<LunBoItemBean> categoryCollection = new ArrayList<>();

    /**
     * One-based page number. onRefresh resets it to 1 and load-more increments it before each
     * request. adapterList reads it to decide between replacing and appending, and changeItem
     * passes it to startService.
     */
    private int page = 1;
    /**
     * Set by adapterList when a page returns fewer than 20 items; cleared only by onRefresh.
     */
    private boolean noMore = false;           // 没有更多数据


    /**
     * The layout must be set before Minit and the findViewById calls. initCategoryRecyclerView
     * runs before getCategroy so that categoryAdapter exists when the category reply arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        titleBar = "我的收藏";
        Minit(this,true);
        initCategoryRecyclerView();
        RecyclerView recyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // One span gives a plain vertical list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new BaseRecyclerAdapter<CollectBean>(collection) {
            @Override
            protected int getMyItemViewType(CollectBean model) {
                return R.layout.item_collect;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final CollectBean model, final int position, int viewType) {
                // When the API URL contains "192", the row title is prefixed with its position;
                // for example, position 3 with title "A" shows "3__A".
                if(TrStatic.API_URL.indexOf("192")>-1){
                    holder.text(R.id.my_topic_title_text, position+"__"+model.getTitle());
                }else{
                    holder.text(R.id.my_topic_title_text, model.getTitle());
                }
                if(model.getCoverImg()!=null){
                    holder.setNormalImg(R.id.my_topic_image, model.getCoverImg(), thisActivity);
                }else{
                    holder.setNormalImg(R.id.my_topic_image, null, thisActivity);
                }

                //收藏类型(1/1001视频,2圈子,3文章,4音乐)
                if(model.getCollectType()==1){
                    holder.text(R.id.my_topic_type, "视频");
                }else if(model.getCollectType()==1001){
                    holder.text(R.id.my_topic_type, "视频");
                }else if(model.getCollectType()==4){
                    holder.text(R.id.my_topic_type, "音乐");
                }else if(model.getCollectType()==3){
                    holder.text(R.id.my_topic_type, "文章");
                }else if(model.getCollectType()==2){
                    holder.text(R.id.my_topic_type, "圈子");
                }else{
                    holder.text(R.id.my_topic_type, "--");
                }

                // The discussion count is cleared on every bind because RecyclerView reuses
                // holders that may still carry text from an earlier row.
                holder.text(R.id.my_topic_discus_num, "");
                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type 4 selects and plays the item and then opens the MP3 screen. Types 1
                        // and 1001 open a video, and any other type shows a toast asking the user
                        // to get the newest app version.
                        if(model.getCollectType() == 4){
                            changeItem(position);
                            TrIntent.toMp3Activity();
                        }else if(model.getCollectType() == 1001 || model.getCollectType() == 1) {
                            RemenBean rb = new RemenBean();
                            rb.setmId(model.getCollectId());
                            // When no parent id is stored, the item's own collect id is used as
                            // its parent.
                            if(StringUtils.isEmpty(model.getParentMId())){
                                rb.setParentMId(model.getCollectId());
                            }else {
                                rb.setParentMId(model.getParentMId());
                            }
                            rb.setvIndex(model.getvIndex());
                            rb.setTitle(model.getTitle());
                            rb.setCoverImg(model.getCoverImg());
                            rb.setDetailType(model.getDetailType());
                            // The two video types get different source labels; any other type
                            // leaves the source unset.
                            if(model.getCollectType() == 1001){
                                rb.setFrom("优酷");
                            }
                            if(model.getCollectType() == 1){
                                rb.setFrom("戏缘");
                            }
                            rb.setDetailType(model.getDetailType());
                            // Only the detail type "haokan" goes to the dedicated screen. Anything
                            // else, including null, goes to the generic video screen, because the
                            // equals call is made on the literal.
                            if("haokan".equals(rb.getDetailType())){
                                TrIntent.toHaokanVideo(rb);
                            } else{
                                TrIntent.toVideo(rb);
                            }
                        }else {
                            TrStatic.Dtoast("请下载最新版本的APP");
                        }
                    }
                });
            }
        };
        recyclerView.setAdapter(mAdapter);
        refreshLayout = (RefreshLayout)findViewById(R.id.refreshLayout);//结构：RefreshLayout,下拉刷新，上拉加载更多的监听
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {//方法1数据刷新开始
                page = 1;
                noMore = false;
                getRemenTuijian(page);
                // Undoes an earlier finishLoadMoreWithNoMoreData so that load-more can fire again
                // after a refresh.
                refreshLayout.setNoMoreData(false);
            }
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                // A zero-delay post runs the body on a later pass of the view's message loop
                // rather than inside the listener call.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(noMore){
                            refreshLayout.finishLoadMoreWithNoMoreData();//设置之后，将不会再触发加载事件
                            return;
                        }
                        // page is advanced before the request, so adapterList sees a value above 1
                        // and appends. For example, pages 1 and 2 loaded plus one load-more
                        // requests page 3.
                        page++;
                        getRemenTuijian(page);
                        refreshLayout.finishLoadMore();
                    }
                },0);

            }
        });

        //初始请求
        getRemenTuijian(page);
        getCategroy();
    }

    /**
     * Keeps at most one collected item marked as selected and starts playback of the newly tapped
     * one. For example, with item 2 selected, tapping item 2 again leaves oldOne at 2 and nothing
     * restarts. Tapping item 1 clears item 2, refreshes its row, then selects item 1 and plays it.
     */
    public void changeItem(int position){
        if(collection.size()<position){
            return;
        }
        // Ends holding the index of the last selected item found, or -1 if none was selected.
        int oldOne = -1;
        for(int i=0; i<collection.size(); i++){
            if(collection.get(i).isSelected()==true){
                if(position != i) {
                    collection.get(i).setSelected(false);
                    mAdapter.refreshItem(collection, i);
                }
                oldOne = i;
            }
        }
        if(oldOne != position) {
            // Selection is set before the URL check. On an empty play URL the method returns after
            // the toast without refreshing this row or starting playback.
            collection.get(position).setSelected(true);

            List<XimaMp3> ximaMp3List = new ArrayList<XimaMp3>();
            CollectBean collectBean = collection.get(position);
            if (StringUtils.isEmpty(collectBean.getPlayUrl())) {
                TrStatic.Dtoast("收藏失效，请稍后再试");
                return;
            }
            XimaMp3 ximaMp3 = new XimaMp3();
            ximaMp3.setPlayUrl64(collectBean.getPlayUrl());  //播放地址
            ximaMp3.setTitle(collectBean.getTitle());      //题目
            // Duration and play count are fixed values here; they are not read from the collected
            // item.
            ximaMp3.setDuration(0);            //时长
            ximaMp3.setCoverLarge(collectBean.getCoverImg());  //封面原大小
            ximaMp3.setCoverMiddle(collectBean.getCoverImg());        //封面中等
            ximaMp3.setPlaytimes(9876);          //播放次数
            ximaMp3.setmId(collectBean.getCollectId());
            ximaMp3.setFromWhere(collectBean.getDetailType());
            ximaMp3.setMp3Type(collectBean.getCollectType());
            ximaMp3List.add(ximaMp3);

            // The playlist holds a single entry, so the play position is 0.
            TrStatic.putMusicList(ximaMp3List);
            TrStatic.putMusicPosition(0);
            startService("down", page, "ximaMp3", "", TrStatic.BASE_MP3URL, 0);
            mAdapter.refreshItem(collection, position);
        }
    }

    public void initCategoryRecyclerView() {
        categoryRecyclerView = (RecyclerView) this.findViewById(R.id.categoryRecyclerView);
        categoryRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Four spans lay the category tiles out as a four-column grid.
        categoryRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        categoryAdapter = new BaseRecyclerAdapter<LunBoItemBean>(categoryCollection) {
            @Override
            protected int getMyItemViewType(LunBoItemBean model) {
                return R.layout.item_collect_category;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final LunBoItemBean model, final int position, int viewType) {
                // Both calls write the same title; the first also colours it blue and the second
                // sets the text size to 25.
                holder.text(R.id.remen_title, model.getTitle()).setTextColor(getResources().getColor(R.color.blue));
                holder.text(R.id.remen_title, model.getTitle()).setTextSize(25);

                // A tile without a cover has its image view hidden instead of loaded.
                if (model.getCoverImg() != null) {
                    holder.setNormalImg(R.id.category_img, model.getCoverImg(), thisActivity);
                } else {
                    holder.viewGroup(R.id.category_img).setVisibility(View.GONE);
                }


                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tiles of any other content type do nothing when tapped.
                        if (model.getContentType().equals("other")) {
                            String bundleStr= model.getBundleExtra();
                            try {
                                // The bundle extra is parsed into a result whose data names the
                                // target activity by its class name and carries a map of extras.
                                ResultBean<UmengMsg> resultBean = ResultUtil.getData(bundleStr, UmengMsg.class);
                                Intent intent = new Intent(thisActivity, Class.forName(resultBean.getData().getActivity()));
                                Bundle bundle = new Bundle();
                                for (Map.Entry entry : resultBean.getData().getBundle().entrySet()) {
                                    // Keys containing "_int" are stored as ints with that suffix
                                    // removed; for example, "page_int" with value "2" becomes int
                                    // extra "page" = 2. Every other key is stored as a string.
                                    // Values are cast to String in both branches.
                                    if(String.valueOf(entry.getKey()).indexOf("_int")>-1){
                                        String key = String.valueOf(entry.getKey());
                                        key = key.replace("_int","");
                                        bundle.putInt(key, Integer.parseInt((String)entry.getValue()));
                                    }else{
                                        bundle.putString(String.valueOf(entry.getKey()), (String) entry.getValue());
                                    }
                                }
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } catch (Exception e) {
                                Logger.d(e);
                            }
                        }
                    }
                });
            }
        };
        categoryRecyclerView.setAdapter(categoryAdapter);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        Intent intent = new Intent();
        switch (id) {

        }

    }








    /**
     * Requests one page of the collection list. Inside the callback, page refers to this parameter
     * and not to the field.
     */
    public void getRemenTuijian(int page) {
        RequestParams params = TrStatic.getParams(TrStatic.API + "/collectList");
        params.addQueryStringParameter("page", page+"");
        TrStatic.getWebData(params, new TrStatic.XCallBack() {

            @Override
            public void onSuccess(String result, int type) {
                // A reply of type 1 is used only for the first page; a reply of any other type is
                // always passed to adapterList.
                if(1 == type){
                    if(page ==1 ){
                        adapterList(result, type);
                    }
                }else{
                    adapterList(result, type);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            // Stops both the load-more and refresh indicators whatever the outcome, including
            // errors and cancellation.
            @Override
            public void onFinished() {
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Parses one page of collected items and merges it into collection. On page 1 the list is
     * replaced and the adapter refreshed; on later pages the new items are appended and handed to
     * loadMore.
     */
    public void adapterList(String result, int type){
        ResultBean<CollectBean> resultBean = ResultUtil.getDataList(result, CollectBean.class);
        List<CollectBean> dataList = resultBean.getDataList();
        // Type 2 with an empty page shows the "nothing collected yet" toast.
        if(type ==2 && dataList.size() ==0){
            TrStatic.Dtoast("还没有收藏哦");
        }
        // The full-page size is 20. A reply of 20 or more items keeps load-more enabled, while 7
        // items, for example, set noMore and show the no-more-data footer.
        if(dataList.size()<20){
            noMore = true;
            refreshLayout.finishLoadMoreWithNoMoreData();
        }else{
            refreshLayout.setEnableLoadMore(true);
        }
        // Tests the page field, not the page requested, so it reflects whatever page the listeners
        // last set.
        if(page==1){
            collection.clear();
            collection.addAll(dataList);
            mAdapter.refresh(collection);
        }else{
            collection.addAll(dataList);
            mAdapter.loadMore(dataList);
        }

    }

    /**
     * 获取标签分类
     */
    public void getCategroy() {
        RequestParams params = TrStatic.getParams(TrStatic.API + "/getFunCategory");
        // The request is for the categories of the collection function.
        params.addQueryStringParameter("fun", "shoucang");
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                ResultBean<LunBoItemBean> resultBean = ResultUtil.getDataList(result, LunBoItemBean.class);
                List<LunBoItemBean> dataList = resultBean.getDataList();
                // The adapter receives the new list together with the current categoryCollection
                // before that list is overwritten with the new data.
                categoryAdapter.refresh(dataList, categoryCollection);


                categoryCollection.clear();
                categoryCollection.addAll(dataList);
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




    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";
    public static final String INTENT_INT_POSITION = "intent_int_position";


    /**
     * Backs VoiceStoryAdapter.
     */
    private List<LunBoItemBean> mTopicDataList = new ArrayList<>();


    private Handler mHandler;
    /**
     * Created during construction, so the no-argument Handler binds to the main thread's looper.
     * Every message shows textView and hides progressBar, whatever its contents.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    };



    /**
     * Banner image loader: crops the image to fill the view, then loads the given path with Glide.
     */
    private class BannerImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context).load(path).into(imageView);
        }
    }


    /**
     * Pages over mTopicDataList; getCount treats a null list as empty.
     */
    class VoiceStoryAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mTopicDataList == null ? 0 : mTopicDataList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View rootView = null;
            String a;
            // A null title is mapped to "" because a switch on a null String throws
            // NullPointerException.
            if (mTopicDataList.get(position).getTitle() == null) {
                a = "";
            } else {
                a = mTopicDataList.get(position).getTitle();
            }
            switch (a) {

                default:
                    container.addView(rootView);
                    return rootView;
            }
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * POSITION_NONE makes the ViewPager destroy and rebuild every page on
         * notifyDataSetChanged, so changed data is always redrawn.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Each page's key object is its view, as returned by instantiateItem.
         */
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }









}
