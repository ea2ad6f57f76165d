/*
 * Shows collected items in a two-column staggered grid, loaded page by page from the collectList
 * endpoint, with a four-column category grid above it. onCreate builds both adapters, wires
 * pull-to-refresh and load-more to getRemenTuijian, and fetches page 1. Each response goes to
 * adapterList, which either replaces or appends to the shared collection list and sets noMore when
 * a page comes back short. Tapping a collected item either plays it through changeItem and the Mp3
 * screen or opens a video screen built from a RemenBean. Tapping a category starts an activity
 * named in that category's bundleExtra JSON.
 */
package com.example.threelibrary.collect.folder;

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
import java.util.Set;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class CollectVideoActivity extends DActivity implements  View.OnClickListener {
    private Handler mHandler;
    private Button read;
    private LinearLayout write;
    private Button ceshi;
    private TextView textView;

    public MusicPresent musicPresent;
    private ProgressBar progressBar;
    protected static SharedPreferences sharedPreferences;
    protected static SharedPreferences.Editor editor;
    private String tabName;
    private String albumId;
    private String name;
    public static final String INTENT_STRING_TABNAME    = "intent_String_tabName";
    public static final String INTENT_INT_POSITION    = "intent_int_position";
     /**
      * Backing list shared with mAdapter. adapterList clears or appends to it, and changeItem
      * reads and flips its selected flags by index, so indexes here must match adapter positions.
      */
     List<CollectBean> collection = new ArrayList<>();
     /**
      * Backing list for categoryAdapter. getCategroy clears and refills it as a whole.
      */
     List<LunBoItemBean> categoryCollection = new ArrayList<>();
        /**
         * Next page to request. Refresh resets it to 1 and load-more increments it before each
         * request. adapterList reads this field, so page 1 replaces the list and any later page
         * appends.
         */
        private int     page    = 1;
    /**
     * Set by adapterList when a page returns fewer than 20 items. Load-more then stops without
     * sending a request, and only a refresh clears it again.
     */
    private boolean                     noMore = false;
    private BaseRecyclerAdapter<CollectBean> mAdapter;
    RefreshLayout refreshLayout;
    private RecyclerView categoryRecyclerView;
    private BaseRecyclerAdapter<LunBoItemBean> categoryAdapter;
    private int CategoryId;


    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_video);
        titleBar = "视频收藏";
        Minit(this, true);
        // The category grid starts empty here, and its data comes only from getCategroy.
        initCategoryRecyclerView();


        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new BaseRecyclerAdapter<CollectBean>(collection) {
            @Override
            protected int getMyItemViewType(CollectBean t) {

                    // Every collected item uses the same layout, so the view type is that layout
                    // id.
                    return R.layout.remen;

            }

            @Override
            protected void onBindViewHolder(final SmartViewHolder holder, final CollectBean model, final int position, int viewType) {

                // When the API URL contains "192", the title is prefixed with its list position.
                // For example, position 3 with title "Opera" shows "3__Opera"; otherwise the plain
                // title is shown.
                if (TrStatic.API_URL.indexOf("192") > -1) {
                    holder.text(R.id.remen_title, position + "__" + model.getTitle());
                } else {
                    holder.text(R.id.remen_title, model.getTitle());
                }
                if(model.getCoverImg()!=null){
                    holder.setNormalImg(R.id.remen_img,model.getCoverImg(),thisActivity);
                }else{
                    holder.setNormalImg(R.id.remen_img,null,thisActivity);
                }

                // Routes the tap by collectType: 4 plays through changeItem and the Mp3 screen, 1
                // and 1001 open a video page, and any other value shows an update-the-app toast.
                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (model.getCollectType()){
                            case 4:
                                // changeItem runs first so the music list and position are stored
                                // before the Mp3 activity opens.
                                changeItem(position);
                                TrIntent.toMp3Activity();

                                break;
                            case 1:
                            case 1001:
                                // Copies the collected fields into a RemenBean, the type that
                                // TrIntent.toVideo and toHaokanVideo take.
                                RemenBean bean = new RemenBean();
                                bean.setmId(model.getCollectId());
                                // An item with no parent id uses its own collectId as parent, so
                                // the bean always carries a parentMId.
                                if(StringUtils.isEmpty(model.getParentMId())){
                                    bean.setParentMId(model.getCollectId());
                                }else{
                                    bean.setParentMId(model.getParentMId());
                                }

                                bean.setvIndex(model.getvIndex());
                                bean.setTitle(model.getTitle());
                                bean.setCoverImg(model.getCoverImg());
                                bean.setDetailType(model.getDetailType());
                                // The source label depends on collectType, and 1001 and 1 each get
                                // their own label.
                                if(model.getCollectType()==1001) bean.setFrom("优酷");
                                if(model.getCollectType()==1)  bean.setFrom("戏缘");
                                bean.setDetailType(model.getDetailType());
                                // A detailType of "haokan" picks the Haokan player, and any other
                                // value goes to the generic video screen. equals is called on the
                                // literal, so a null detailType does not throw and takes the
                                // generic path.
                                if( "haokan".equals( bean.getDetailType() ) ){
                                    TrIntent.toHaokanVideo(bean);
                                }else{
                                    TrIntent.toVideo(bean);
                                }
                                break;
                            default:
                                TrStatic.Dtoast("请下载最新版本的APP");
                        }
                    }
                });
            }
        };
        recyclerView.setAdapter(mAdapter);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh restarts from page 1 and clears noMore, so load-more works again after
                // an earlier short page.
                page = 1;
                noMore = false;
                getRemenTuijian(page);
                refreshlayout.setNoMoreData(false);

            }

            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                // Posted with zero delay, so the noMore check and the request run on a later pass
                // of the UI loop rather than inside the listener call.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (noMore) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        // The page is incremented before the request. adapterList reads this same
                        // field to decide between appending and replacing.
                        page++;
                        getRemenTuijian(page);
                        // The load-more spinner is closed right away here, and onFinished closes
                        // it again once the response ends.
                        refreshLayout.finishLoadMore();


                    }
                }, 0);
            }
        });
        // First load, with page still at its initial value of 1.
        getRemenTuijian(page
        );


    }



    /**
     * Marks one collected item as selected and starts playback of that item alone. An out-of-range
     * position returns at once. Any other selected item is cleared and redrawn. If the tapped
     * position was already selected, nothing more happens, so a second tap does not restart it.
     * Otherwise the item needs a play URL; it is wrapped in a single XimaMp3, stored as the music
     * list at index 0, and the service is started.
     */
    public void changeItem(int position){
        if(collection.size() <=  position){
            return;
        }

        // Stays -1 when no item is selected. Otherwise it ends as the last selected index, which
        // may be position itself.
        int oldPosition = -1;

        for(int i=0;i<collection.size();i++){
            if(collection.get(i).isSelected()){
                if(position != i){
                    collection.get(i).setSelected(false);
                    mAdapter.refreshItem(collection, i);
                }
                oldPosition = i;
            }
        }

        // For example, if item 2 is selected and item 5 is tapped, item 2 is cleared, oldPosition
        // becomes 2, and item 5 is selected and played. Tapping 5 again leaves oldPosition at 5,
        // so this block is skipped.
        if(oldPosition != position){
            collection.get(position).setSelected(true);

            List<XimaMp3> xm = new ArrayList<>();

            CollectBean bean = collection.get(position);

            // An empty play URL shows a toast and returns before any list is stored or the service
            // is started.
            if(StringUtils.isEmpty(bean.getPlayUrl())){

                TrStatic.Dtoast("收藏失效，请稍后再试");
                return;
            }

            // Only the fields the player list uses are filled. Duration is 0 and playtimes is a
            // fixed value, not data from the item, and both cover sizes get the same image.
            XimaMp3 mp3 = new  XimaMp3();
            mp3.setPlayUrl64(bean.getPlayUrl());
            mp3.setTitle(bean.getTitle());
            mp3.setDuration(0);
            mp3.setCoverLarge(bean.getCoverImg());
            mp3.setCoverMiddle(bean.getCoverImg());
            mp3.setPlaytimes(9876);
            mp3.setmId(bean.getCollectId());
            mp3.setFromWhere(bean.getDetailType());
            mp3.setMp3Type(bean.getCollectType());
            xm.add(mp3);
            // The one-item list and index 0 are stored before startService is called.
            TrStatic.putMusicList(xm);
            TrStatic.putMusicPosition(0);
            startService("down",page,"ximaMp3","",TrStatic.BASE_MP3URL,0);
            mAdapter.refreshItem(collection, position);
        }
    }


    /**
     * Sets up a four-column staggered grid over categoryCollection, which stays empty until
     * getCategroy fills it.
     */
    public void initCategoryRecyclerView() {
        categoryRecyclerView = (RecyclerView) findViewById(R.id.categoryRecyclerView);
        categoryRecyclerView.setItemAnimator(new DefaultItemAnimator());
        categoryRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        categoryAdapter = new BaseRecyclerAdapter<LunBoItemBean>(categoryCollection) {

            @Override
            protected int getMyItemViewType(LunBoItemBean t) {

                return R.layout.item_collect_category;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final LunBoItemBean model, int position, int viewType) {
                // Each bind styles the title blue at size 25. The text is set once per style call.
                holder.text(R.id.remen_title, model.getTitle()).setTextColor(getResources().getColor(R.color.blue));
                holder.text(R.id.remen_title, model.getTitle()).setTextSize(25);
                // The image view is hidden when a category has no cover, so title-only categories
                // take no image space.
                if (model.getCoverImg() != null) {
                    holder.viewGroup(R.id.category_img).setVisibility(View.VISIBLE);
                    holder.setNormalImg(R.id.category_img, model.getCoverImg(), thisActivity);
                } else {
                    holder.viewGroup(R.id.category_img).setVisibility(View.GONE);
                }
                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only contentType "other" reacts to taps. bundleExtra is parsed as a
                        // UmengMsg. Its activity field is loaded with Class.forName as the target
                        // class, and its bundle map becomes the intent extras. Bad JSON, an
                        // unknown class or a non-numeric int value is logged, and the tap does
                        // nothing.
                        if (model.getContentType().equals("other")) {
                            String bundleExtra = model.getBundleExtra();
                            try {
                                ResultBean resultBean = ResultUtil.getData(bundleExtra, UmengMsg.class);
                                Intent intent = new Intent(thisActivity, Class.forName(((UmengMsg) resultBean.getData()).getActivity()));
                                Bundle bundle = new Bundle();
                                // keys ending in "_int" are passed as int extras without the suffix
                                for (Map.Entry entry : (Set<Map.Entry>) (Set) ((UmengMsg) resultBean.getData()).getBundle().entrySet()) {
                                    // The check matches "_int" anywhere in the key, and replace
                                    // removes every occurrence. For example, key "id_int" with
                                    // value "7" becomes int extra "id" = 7, while key "name" stays
                                    // a string extra.
                                    if (String.valueOf(entry.getKey()).indexOf("_int") > -1) {
                                        bundle.putInt(String.valueOf(entry.getKey()).replace("_int", ""), Integer.parseInt((String) entry.getValue()));
                                    } else {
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
    public void onClick(View v) {
        v.getId();
        Intent intent = new Intent();
    }

    /**
     * Requests one page of collected items with fun=1. onFinished closes both the refresh and
     * load-more spinners whatever the outcome. Errors and cancellations do nothing else, so the
     * list stays as it was.
     */
    public void getRemenTuijian(final int page){
        RequestParams params = TrStatic.getParams(TrStatic.API + "/collectList");
        params.addQueryStringParameter("page",page+"");
        params.addQueryStringParameter("fun","1");

        TrStatic.getWebData(params,new TrStatic.XCallBack() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }

            @Override
            public void onSuccess(String result, int code) {
                // With code 1, only page 1 reaches adapterList and later pages are dropped. Any
                // other code, 2 included, is handled for every page.
                if(code==1){
                    if(page==1){
                        adapterList(result,code);
                    }
                }else{
                    adapterList(result,code);
                }

            }
        });
    }
    /**
     * A page shorter than 20 marks the end. For example, 13 items sets noMore and shows the
     * no-more-data state. Exactly 20 keeps load-more enabled, and if the next page is empty, that
     * empty page sets noMore. Page 1 replaces the data and later pages append.
     */
    public void adapterList(String result, int code){
        ResultBean<CollectBean>  data = ResultUtil.getDataList(result,CollectBean.class);
        List<CollectBean> list = data.getDataList();

        if(list.size()<20){
            noMore = true;
            refreshLayout.finishLoadMoreWithNoMoreData();
        }else{
            refreshLayout.setEnableLoadMore(true);
        }
        if (page == 1) {
            // The empty-collection toast shows only when page 1 is empty and the code is 2.
            if(list.size()==0&&code==2){
                TrStatic.toasty("没有收藏的视频");
            }
            collection.clear();
            collection.addAll(list);
            // The adapter is refreshed with the rebuilt collection list itself.
            mAdapter.refresh(collection);


        } else{
            // collection gets the new items and loadMore receives only this page, which keeps the
            // list and the adapter aligned by index for changeItem.
            collection.addAll(list);
            mAdapter.loadMore(list);
        }
    }
    /**
     * Fetches categories with fun=shoucang. The adapter is refreshed with the new list before
     * categoryCollection is cleared and refilled with the same items. Errors, cancellations and
     * finish do nothing, so the previous categories stay.
     */
    public void getCategroy(){
        RequestParams params = TrStatic.getParams(TrStatic.API + "/getFunCategory");
        params.addQueryStringParameter("fun","shoucang");

        TrStatic.getWebData(params,new TrStatic.XCallBack() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result, int code) {
                ResultBean<LunBoItemBean>  data = ResultUtil.getDataList(result, LunBoItemBean.class);
                List<LunBoItemBean> list = data.getDataList();
                categoryAdapter.refresh(list,categoryCollection);
                categoryCollection.clear();
                categoryCollection.addAll(list);

            }
        });
    }
    /**
     * Banner image loader that center-crops the view and hands the path, in any form Glide
     * accepts, to Glide.
     */
    private class BannerImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context).load(path).into(imageView);
        }



    }

     /**
      * Pager adapter whose page count follows mTopicDataList: 0 when the list is null, otherwise
      * its size.
      */
     class VoiceStoryAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mTopicDataList == null ? 0 : mTopicDataList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            //将会被实例化的item添加到容器中, 该方法的返回值作为isViewFromObject()方法的参数
            final String title = mTopicDataList.get(position).getTitle() == null ? "" : mTopicDataList.get(position).getTitle();
            // A null title is treated as empty, and every title takes the same branch.
            switch (title) {

                case "":
                default:
                    View rootView = null;
                    container.addView(rootView);
                    return rootView;

            }


        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            //进行真正的销毁工作, 将被销毁的对象从容器中移除
            container.removeView((View) object);

        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            //加了这句后就不会再动态调用destroyItem()移除View了, 仅当notifyDataSetChanged()方法被调用时，才会让数据和View做同步更新。
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            //判断instantiateItem(ViewGroup container, int position)
            //这个方法返回的控件和当前位置相关的控件是否是同一个，如果是返回true, 不是返回false
            return view == object;
        }



    }

    private List<LunBoItemBean> mTopicDataList = new ArrayList<>(); // 轮播图数据
     /**
      * On any message it shows textView and hides progressBar. The message contents are not read.
      */
     private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }

    };

}
