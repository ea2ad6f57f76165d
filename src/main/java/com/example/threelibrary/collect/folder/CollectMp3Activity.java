/*
 * Shows a paged list of collected items fetched from the collectList endpoint with fun=4, above a
 * four-column category grid, and plays tapped music items from a shared playlist. onCreate builds
 * both lists and wires pull-to-refresh and load-more to getRemenTuijian, whose response goes to
 * adapterList; the page and noMore fields are shared by the listeners and adapterList. Tapping a
 * type-1 item opens a video through TrIntent. A type-4 item goes through changeItem, which stores
 * a playlist and position in TrStatic, starts the service, and then the mp3 screen opens. The grid
 * is filled by getCategroy, and tapping an "other" category launches the activity named in its
 * JSON extra.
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

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Implements View.OnClickListener, but its onClick handles no view ids, so list and grid taps are
 * handled by listeners set in the adapters.
 */
public class CollectMp3Activity extends DActivity implements View.OnClickListener {
    private RecyclerView categoryRecyclerView;
    private BaseRecyclerAdapter<CollectBean> mAdapter;
    /**
     * Backing list for mAdapter. adapterList replaces or extends it, and changeItem reads it and
     * updates the selected flag of each item.
     */
    List<CollectBean> collection = new ArrayList<>();
    List<LunBoItemBean> categoryCollection = new ArrayList<>();
    private BaseRecyclerAdapter<LunBoItemBean> categoryAdapter;
    /**
     * Page number for the next request; it starts at 1, is reset to 1 on refresh and is raised by
     * one on each load-more.
     */
    private int page = 1;

    /**
     * Set by adapterList when a page holds fewer than 20 items, and cleared on refresh; while it
     * is set, load-more stops without a request.
     */
    private boolean noMore = false;

    RefreshLayout refreshLayout;
    private Button ceshi,read;
    private LinearLayout write;
    private TextView textView;
    private Handler mHandler;
    private List<LunBoItemBean> mTopicDataList = new ArrayList<>();
    /**
     * On any message it shows textView and hides progressBar; the message content is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    };
    private ProgressBar progressBar;
    public MusicPresent musicPresent;
    private String albumId, name, tabName;
    private int CategoryId;

    protected static SharedPreferences.Editor editor;
    protected static SharedPreferences sharedPreferences;
    public static final String INTENT_INT_POSITION = "intent_int_position";
    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_mp3);
        titleBar = "Mp3收藏";
        Minit(this, true);
        initCategoryRecyclerView();


        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // One-column staggered grid, so collected items form a single vertical list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<CollectBean>(collection) {
            @Override
            protected int getMyItemViewType(CollectBean model) {
                return R.layout.item_collect;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final CollectBean model, final int position, int viewType) {

                // When the API URL contains "192", titles are prefixed with their position, e.g.
                // item 3 titled "Song" shows as "3__Song".
                if (TrStatic.API_URL.indexOf("192") > -1) {
                    holder.text(R.id.my_topic_title_text, position + "__" + model.getTitle());
                } else {
                    holder.text(R.id.my_topic_title_text, model.getTitle());
                }
                if (model.getCoverImg() != null) {
                    holder.setNormalImg(R.id.my_topic_image, model.getCoverImg(), thisActivity);
                } else {
                    holder.setNormalImg(R.id.my_topic_image, null, thisActivity);
                }
                // Picks the type label from collectType; any type without its own branch shows
                // "--".
                if (model.getCollectType() == 1) {
                    holder.text(R.id.my_topic_type, "视频");
                } else if (model.getCollectType() == 1001) {
                    holder.text(R.id.my_topic_type, "网络视频");
                } else if (model.getCollectType() == 4) {
                    holder.text(R.id.my_topic_type, "音乐");
                } else if (model.getCollectType() == 3) {
                    holder.text(R.id.my_topic_type, "文章");
                } else if (model.getCollectType() == 2) {
                    holder.text(R.id.my_topic_type, "圈子");
                } else {
                    holder.text(R.id.my_topic_type, "--");
                }
                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only types 1 and 4 open something; any other type only shows a toast.
                        switch (model.getCollectType()) {
                            case 1:
                                RemenBean bean = new RemenBean();
                                bean.setmId(model.getCollectId());
                                // With no parent id, the collected id also serves as the parent id
                                // of the video bean.
                                if (StringUtils.isEmpty(model.getParentMId())) {
                                    bean.setParentMId(model.getCollectId());
                                } else {
                                    bean.setParentMId(model.getParentMId());
                                }
                                bean.setvIndex(model.getvIndex());

                                bean.setTitle(model.getTitle());
                                bean.setCoverImg(model.getCoverImg());


                                if (model.getCollectType() == 1001)
                                    bean.setFrom("优酷");
                                if (model.getCollectType() == 1)
                                    bean.setFrom("戏缘");
                                bean.setDetailType(model.getDetailType());

                                TrIntent.toVideo(bean);
                                break;
                            case 4:
                                // An item without a play URL only shows a toast and returns, so
                                // changeItem is never reached and the playlist stays unchanged.
                                if (StringUtils.isEmpty(model.getPlayUrl())) {
                                    TrStatic.Dtoast("收藏失效，请稍后再试");
                                    return;
                                }

                                // changeItem runs before the mp3 screen opens, so the playlist and
                                // position are already stored in TrStatic.
                                changeItem(position);
                                TrIntent.toMp3Activity();
                                break;
                            default:
                                TrStatic.Dtoast("请下载最新版本的APP");
                                break;
                        }
                    }
                });
            }
        });


        refreshLayout = findViewById(com.example.threelibrary.R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh starts again from page 1 and clears noMore, so load-more is possible
                // again after an earlier short page.
                page = 1;
                noMore = false;
                getRemenTuijian(page);
                refreshlayout.setNoMoreData(false);
            }

            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                // With a delay of 0 the body runs on a later pass of the main loop, not inside the
                // listener call.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (noMore) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        // page is raised before the request, and adapterList reads this field to
                        // decide between appending and replacing.
                        page++;
                        getRemenTuijian(page);
                        // Ends the load-more animation right after the request starts; onFinished
                        // in getRemenTuijian ends it again when the response arrives.
                        refreshLayout.finishLoadMore();
                    }
                }, 0);
            }


        });
        // First load with page still at 1, so adapterList replaces the list.
        getRemenTuijian(page);
    }

    /**
     * Moves the selection to the tapped item and, when it was not already selected, rebuilds the
     * playlist and starts playback from that position.
     */
    public void changeItem(int position) {
        if (collection.size() < position) return;

        int curPosition = -1;

        // Clears the selected flag on every other item and redraws it; curPosition ends as the
        // last selected index, or -1 when none was selected.
        for (int i = 0; i < collection.size(); i++) {
            if (collection.get(i).isSelected()) {
                if (position != i) {
                    collection.get(i).setSelected(false);
                    mAdapter.refreshItem(collection, i);
                }
                curPosition = i;
            }
        }
        // Example: with 5 items and item 1 selected, tapping item 3 unselects item 1, curPosition
        // becomes 1, and since 1 differs from 3, item 3 is selected and playback starts at 3.
        // Tapping the already selected item changes nothing.
        if (curPosition != position) {
            collection.get(position).setSelected(true);
            List<XimaMp3> sounds = new ArrayList<>();
            // The playlist is built from every item in collection, not only the music ones, so
            // list positions and playlist positions match.
            for (CollectBean bean : collection) {

                XimaMp3 track = new XimaMp3();

                track.setPlayUrl64(bean.getPlayUrl());
                track.setTitle(bean.getTitle());
                track.setDuration(0);
                track.setCoverLarge(bean.getCoverImg());
                track.setCoverMiddle(bean.getCoverImg());
                track.setPlaytimes(9876);
                track.setmId(bean.getCollectId());
                track.setFromWhere(bean.getDetailType());
                track.setMp3Type(bean.getCollectType());

                sounds.add(track);
            }
            // The list and position are kept in TrStatic, where the mp3 screen opened afterwards
            // can read them.
            TrStatic.putMusicList(sounds);
            TrStatic.putMusicPosition(position);
            // Passes the current page and the tapped position to DActivity.startService together
            // with the base mp3 URL.
            startService("down", page, "ximaMp3", "", TrStatic.BASE_MP3URL, position);

            mAdapter.refreshItem(collection, position);
        }
    }

    public void initCategoryRecyclerView() {
        categoryRecyclerView = findViewById(R.id.categoryRecyclerView);
        categoryRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Four columns, so categories are laid out in rows of four.
        categoryRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));

        categoryRecyclerView.setAdapter(categoryAdapter = new BaseRecyclerAdapter<LunBoItemBean>(categoryCollection) {
            @Override
            protected int getMyItemViewType(LunBoItemBean model) {
                return R.layout.item_collect_category;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final LunBoItemBean model, final int position, int viewType) {
                holder.text(R.id.remen_title, model.getTitle()).setTextColor(getResources().getColor(R.color.blue));

                holder.text(R.id.remen_title, model.getTitle()).setTextSize(25);

                // Categories without a cover hide the image view instead of loading an empty one.
                if (model.getCoverImg() != null) {
                    holder.setNormalImg(R.id.category_img, model.getCoverImg(), thisActivity);
                } else {
                    holder.viewGroup(R.id.category_img).setVisibility(View.GONE);
                }


                holder.viewGroup(R.id.parent)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Only the content type "other" reacts to a tap; categories of any
                                // other type do nothing.
                                if (model.getContentType().equals("other")) {

                                    String bundleExtra = model.getBundleExtra();
                                    try {
                                        ResultBean resultBean = ResultUtil.getData(bundleExtra, UmengMsg.class);
                                        // bundleExtra is parsed as a UmengMsg, and the activity is
                                        // loaded by its full class name through reflection.
                                        Intent intent = new Intent(thisActivity, Class.forName(((UmengMsg) resultBean.getData()).getActivity()));
                                        Bundle bundle = new Bundle();
                                        // keys ending in "_int" are passed as int extras without the suffix
                                        for (Map.Entry entry : ((UmengMsg) resultBean.getData()).getBundle().entrySet()) {
                                            // The check matches "_int" anywhere in the key. For
                                            // example, "count_int" with "5" becomes the int extra
                                            // "count" = 5, and "name" with "a" stays a string
                                            // extra.
                                            if (String.valueOf(entry.getKey()).indexOf("_int") > -1) {
                                                bundle.putInt(String.valueOf(entry.getKey()).replace("_int", ""), Integer.parseInt((String) entry.getValue()));
                                            } else {
                                                bundle.putString(String.valueOf(entry.getKey()), (String) entry.getValue());
                                            }
                                        }
                                        intent.putExtras(bundle);

                                        startActivity(intent);

                                    } catch (Exception e) {
                                        // A parse error, an unknown class name or a non-numeric
                                        // "_int" value lands here, is only logged, and no activity
                                        // is started.
                                        Logger.d(e);
                                    }
                                }

                            }
                        });
            }


        });


    }

    @Override
    public void onClick(View view) {
        int clickId = view.getId();
        Intent intent = new Intent();
        switch (clickId) {

        }

    }

    /**
     * Requests one page of collected items and hands the response text to adapterList.
     */
    public void getRemenTuijian(final int page) {
        RequestParams params = TrStatic.getParams(TrStatic.API + "/collectList");
        // The page parameter shadows the field; the request uses the parameter, while adapterList
        // later reads the field.
        params.addQueryStringParameter("page", page + "");
        params.addQueryStringParameter("fun", "4");
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int json) {

                // When the callback reports json as 1, only a first-page result is applied;
                // otherwise any result is applied.
                if (json == 1) {
                    if (page == 1) {
                        adapterList(result);
                    }
                } else {
                    adapterList(result);
                }

            }

            @Override
            public void onFinished() {
                // Both indicators are stopped whatever the outcome, so neither spinner keeps
                // running after an error or a cancel.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Parses the response into CollectBean items; a page of fewer than 20 marks the end of the
     * data. For example, 15 items on page 2 set noMore, so the next load-more shows no more data
     * without a request.
     */
    public void adapterList(String result) {
        ResultBean<List<CollectBean>> resultBean = ResultUtil.getDataList(result, CollectBean.class);
        List<CollectBean> list = resultBean.getDataList();
        //                进行数据的adapter绑定
        if (list.size() < 20) {
            noMore = true;
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setEnableLoadMore(true);
        }

        // Page 1 replaces the whole list, while later pages are appended and passed to the
        // adapter's loadMore.
        if (page == 1) {
            collection.clear();
            collection.addAll(list);
            mAdapter.refresh(collection);
        } else {

            collection.addAll(list);
            mAdapter.loadMore(list);
        }
    }

    public void getCategroy() {
        RequestParams params = TrStatic.getParams(TrStatic.API + "/getFunCategory");
        params.addQueryStringParameter("fun", "shoucang");
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int json) {

                ResultBean<List<LunBoItemBean>> resultBean = ResultUtil.getDataList(result, LunBoItemBean.class);
                List<LunBoItemBean> datalist = resultBean.getDataList();
                // The adapter is refreshed with the fetched list before categoryCollection is
                // cleared and refilled, so the field matches the server data afterwards.
                categoryAdapter.refresh(datalist, categoryCollection);


                categoryCollection.clear();
                categoryCollection.addAll(datalist);

            }

            @Override
            public void onFinished() {


            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }


    /**
     * Banner image loader that center-crops and loads any path Glide accepts into the given view.
     */
    private class BannerImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context).load(path).into(imageView);
        }
    }

    /**
     * ViewPager adapter whose pages are counted from mTopicDataList.
     */
    class VoiceStoryAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return mTopicDataList == null ? 0 : mTopicDataList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A null title is treated as an empty string before the switch.
            String title = mTopicDataList.get(position).getTitle() == null ? "" : mTopicDataList.get(position).getTitle();
            switch (title) {
                case "":
                    break;
            }

            View view = null;
            container.addView(view);
            return view;
        }
        //销毁Item

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
        //提醒界面更新

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the ViewPager treat every page as changed on
            // notifyDataSetChanged, so all pages are rebuilt.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
