/*
 * Shows the opera category grid, creating its buttons and list lazily the first time the fragment
 * both has a view and is visible. onCreateView and setUserVisibleHint share mCacheView and
 * isExcude, so init runs once whichever of them sees both conditions first. init wires the
 * buttons, attaches HomeAdapter to dataList and calls getData, which shows a locally cached JSON
 * row if one exists and asks the network when the row is missing or past its end time. Results
 * flow through resultTOAdapter, which can store a one-day cache row, replaces the list contents
 * and refreshes the grid, whose taps open Mp3XImaActivity with the category name.
 */
package com.obrania.duchulai.nav;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.obrania.duchulai.Mp3XImaActivity;
import com.obrania.duchulai.MyApplication;
import com.obrania.duchulai.R;
import com.obrania.duchulai.ShouyinjiActivity;
import com.obrania.duchulai.bean.XiquCategoryBean;
import com.obrania.duchulai.util.Static;
import com.example.threelibrary.collect.folder.CollectMp3Activity;
import com.example.threelibrary.down.Mp3DownActivity;
import com.example.threelibrary.mysql.CacheManagerModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class TwoFragement extends Fragment {
    public int i = 0;

    //列表分类数据
    List<XiquCategoryBean> dataList = new ArrayList<>();

    //缓存的视图
    private View mCacheView;
    public TextView title_text;
    //按钮
    private ViewGroup shouyinji; //收音机
    private ViewGroup collect_music; //收藏的音乐
    private ViewGroup music_down; //音乐下载

    //栏目
    private RecyclerView recyclerview;
    private HomeAdapter mAdapter;

    //图片
    private ImageOptions options; //音频图片
    //瀑布流效果
    private StaggeredGridLayoutManager stManager;//瀑布流布局


    //是否尚未加载
    public boolean isExcude = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //加载布局
        if (mCacheView == null) {
            mCacheView = inflater.inflate(R.layout.fragment_two, container,false);
            //初始化变量
            title_text = (TextView) mCacheView.findViewById(R.id.title_text);
            title_text.setText("戏曲随身听");
            // Covers the case where the tab is already visible when the view is created; otherwise
            // setUserVisibleHint runs init later. Clearing isExcude first stops the other path
            // from running it a second time.
            if (getUserVisibleHint() && isExcude) {
                isExcude = false;
                init();
            }

        } else {
            // The cached view may still sit in its old container; detaching it lets it be returned
            // again without a child-already-has-parent error.
            ViewGroup parent = (ViewGroup) mCacheView.getParent();
            if (parent != null) {
                parent.removeView(mCacheView);
            }
        }

        return mCacheView;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isExcude makes init run once, on the first visible hint. init reads mCacheView, so a
        // hint that comes before the view is taken up in onCreateView.
        if (isVisibleToUser && isExcude && mCacheView != null) {
            isExcude = false;
            init();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    //开始加载
    public void init() {
        //初始化变量
        shouyinji = (ViewGroup) mCacheView.findViewById(R.id.shouyinji);
        collect_music = (ViewGroup) mCacheView.findViewById(R.id.collect_music);
        // The collection screen opens without a login check, unlike the download button below.
        collect_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                intent.setClass(getContext(),CollectMp3Activity.class);
                startActivity(intent);
            }
        });
        music_down = (ViewGroup) mCacheView.findViewById(R.id.music_down);
        music_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mp3DownActivity opens only when Static.iflogin(true) reports a logged-in user.
                boolean iflogin=Static.iflogin(true);
                if(iflogin) {
                    Intent intent=new Intent();
                    intent.setClass(getContext(),Mp3DownActivity.class);
                    startActivity(intent);
                }
            }
        });

        //绑定事件
        shouyinji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                intent.setClass(getContext(),ShouyinjiActivity.class);
                startActivity(intent);
            }
        });
        //默认图片
        options = new ImageOptions.Builder()
                .setLoadingDrawableId(R.drawable.load_background)
                .setLoadingDrawableId(R.drawable.load_background)
                .setUseMemCache(true)
                .setFailureDrawableId(R.drawable.load_background).build();

        //列表
        recyclerview = (RecyclerView) mCacheView.findViewById(R.id.a_recyclerview);
        // Three vertical spans; each category name cell is placed in the shortest column.
        stManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(stManager);
        // The adapter keeps a reference to this same dataList object, so resultTOAdapter changes
        // the grid by clearing and refilling that list, then notifying.
        mAdapter = new HomeAdapter(getContext(), dataList);
        recyclerview.setAdapter(mAdapter);
        //获取数据
        getData("getMp3Category");
    }

    /**
     * @param name 请求的服务名称
     * 获取数据
     */
    public void getData(String name) {
        // Only the first cached row for the name is used. A row still within its lifetime is shown
        // with no request; an expired row is shown at once and replaced if the web request
        // succeeds; with no row the grid stays empty until the network answers.
        List<CacheManagerModel> oneTasks = MyApplication.cacheController.getOneTasks(name);
        if (oneTasks.size() > 0) {
            //数据库中，数据
           resultTOAdapter(name,oneTasks.get(0).getData(),false,0);
            // Example: a row written at time T by getWebData has endat T + 86400000, so any
            // getData after that moment also fetches from the web.
            if (oneTasks.get(0).getEndat() < System.currentTimeMillis()) {
                //如果数据缓存过期，获取网上数据
                getWebData();
            }
        } else {
            //如果不存在数据或不存在缓存，从网络获取数据
            getWebData();
        }
    }
    /**
     * @param name 缓存的名称
     * @param json 数据的json
     * @param isupdatedb 是否写入缓存
     * @param cashmillise 缓存的有效时长（毫秒）
     * 结果转换到适配器中
     */
    public void resultTOAdapter(String name,String json,boolean isupdatedb,long cashmillise){ 
        // isupdatedb is false when showing cached JSON, so it is only displayed; web results pass
        // true and are also written to the cache.
        Gson gson = new Gson();

        if(isupdatedb){
            //保存到数据库
            Long nowTime = System.currentTimeMillis();

            CacheManagerModel cacheManagerModel = new CacheManagerModel();
            cacheManagerModel.setId(name);
            cacheManagerModel.setData(json);
            cacheManagerModel.setCreateat(nowTime);
            cacheManagerModel.setUpdatedat(nowTime);
            // The end time is now plus the given lifetime; getWebData passes 86400000 ms, which is
            // 24 hours.
            cacheManagerModel.setEndat(nowTime + cashmillise);
            List<XiquCategoryBean> list = gson.fromJson(json, new TypeToken<List<XiquCategoryBean>>() {
            }.getType());
            // An empty parsed list is not stored, so an empty response leaves any older cache row
            // in place, though the grid below is still cleared.
            if (list.size() > 0) {
                //存入缓存
                MyApplication.cacheController.relace(cacheManagerModel);
            }
        }
        List<XiquCategoryBean> list = gson.fromJson(json, new TypeToken<List<XiquCategoryBean>>() {
        }.getType());
        // Contents are replaced rather than appended, so a web result arriving after a cached one
        // does not duplicate rows.
        dataList.clear();
        dataList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }
    /**
     * 获取网络数据
     */
    public void  getWebData() {
        RequestParams params = Static.getParams("/getMp3Category");
        x.http().get(params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                // Returning false tells xUtils not to trust its own cached copy, so the request
                // goes on and the network response reaches onSuccess.
                return false;
            }

            @Override
            public int hashCode() {
                return super.hashCode();
            }

            @Override
            public void onSuccess(String result) {
                // The formatted body is shown and cached under "getMp3Category" for one day
                // (86400000 ms).
                String json = Static.formatResult(result);
                resultTOAdapter("getMp3Category",json,true,86400000);
            }

            // Errors are ignored; whatever the grid already shows, cached rows or nothing, stays
            // as it is.
            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds each category name into an item_textview cell, reading the fragment's own list by
     * reference, so the item count follows that list.
     */
    class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {
        List<XiquCategoryBean> dataList;
        private Context context;
        private LayoutInflater inflater;
        private ImageOptions options;

        public HomeAdapter(Context context, List<XiquCategoryBean> datas) {
            this.dataList = datas;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_textview, parent,
                    false);
            MyViewHolder viewHolder = new MyViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            holder.a_summary.setText(dataList.get(position).getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tapped index is stored in MyApplication.MusicPosition before the
                    // activity starts, and the category name travels as the "name" extra.
                    MyApplication.MusicPosition = position;
                    Intent intent = new Intent();
                    intent.setClass(getContext(),Mp3XImaActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("name",dataList.get(position).getName());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the shared list at layout time, so it is zero until the first cache or web
            // result fills it.
            return dataList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView a_summary;
            public MyViewHolder(View view) {
                super(view);
                a_summary = (TextView) view.findViewById(R.id.a_summary);
            }
        }
    }
}
