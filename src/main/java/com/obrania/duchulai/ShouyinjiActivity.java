/*
 * Shows a list of audio items fetched from "/shouyinjiList" and keeps at most one row highlighted
 * as the one playing. getWebData loads the data once, reverses it and appends it to collection,
 * the list the adapter was built over. A tap, a resume with a non-null musicService, or a
 * dobusiness call all move the highlight the same way. Any other selected item is cleared, and
 * only when the target was not already selected is it marked, the list cached under MUSICLIST and
 * startService called with its index.
 */
package com.obrania.duchulai;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrania.duchulai.util.Static;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.MyClickListener;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.XimaMp3;
import com.example.threelibrary.util.ConstantCache;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;

import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.xutils.http.RequestParams;

public class ShouyinjiActivity  extends MActivity {
    public RecyclerView recyclerView;
    private BaseRecyclerAdapter<XimaMp3> mAdapter;

    /**
     * Backing list shared by the adapter, the click handler and changeItem; positions in it are
     * the indices handed to startService.
     */
    List<XimaMp3> collection = new ArrayList<>();
    public TextView title;
    private int progress=0;
    private int nowPostionPlaying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shouyinji);
        Minit(this,true);
        title = findViewById(R.id.title_text);
        title.setText("戏曲收音机");
        recyclerView = findViewById(R.id.rementuijian);
        recyclerView.setLayoutManager(new LinearLayoutManager (this));
        recyclerView.setItemAnimator( new DefaultItemAnimator());

        mAdapter = new  BaseRecyclerAdapter<XimaMp3>( collection) {
            @Override
            protected int getMyItemViewType(XimaMp3 t){
                return R.layout.listitem_shouyinji;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, XimaMp3 model, int position, int viewType) {
                holder.setNormalImg(R.id.title_img,model.coverLarge,thisActivity);
                // Selection is the only thing that changes a row's look: the selected title uses
                // the ximalaya color and every other title is black.
                if (model.isSelected()){
                    holder.text(R.id.shouyiji_title,model.title).setTextColor(getResources().getColor(R.color.ximalaya));
                }else{
                    holder.text(R.id.shouyiji_title,model.title).setTextColor(getResources().getColor(R.color.black));
                }

            }
        }.setListener( new MyClickListener () {
            @Override
            public void onItemClick(Object model, int position, int viewType) {
                //重置选中状态
                int nowplayitem=-1;
                // Worked case: if item 2 is selected and item 5 is tapped, item 2 is cleared and
                // redrawn and nowplayitem ends as 2. Because 2 differs from 5, item 5 is then
                // selected and playback is started at 5.
                for (int j=0;j<collection.size();j++){
                    if (collection.get(j).isSelected()){
                        if (  position!=j){
                            collection.get(j).setSelected(false);
                            mAdapter.refreshItem(collection, j);
                        }
                        nowplayitem = j;
                    }
                }
                nowPostionPlaying = position;
                // Tapping the row that is already selected leaves nowplayitem equal to position,
                // so nothing is restarted or re-cached.
                if (nowplayitem!=position){
                    collection.get(position).setSelected(true);
                    // The whole list is cached under MUSICLIST before startService is given the
                    // index into it.
                    Static.putCacheData(ConstantCache.MUSICLIST,collection);
                    startService("",0,"ximaMp3","","/shouyinjiList",position);
                    mAdapter.refreshItem(collection, position);
                }
            }
        });
        recyclerView.setAdapter( mAdapter );
        getWebData();

    }
    public void changeItem(int index){
        // The copy holds the same XimaMp3 references, so clearing selection through it also
        // changes the items in this.collection; only the list object passed to refreshItem
        // differs.
        List<XimaMp3> collection = new ArrayList<>(this.collection);
        //重置选中状态并且确认播放
        int nowplayitem=-1;
        for (int j=0;j<collection.size();j++){
            if (collection.get(j).isSelected()){
                if (  index!=j){
                    collection.get(j).setSelected(false);
                    mAdapter.refreshItem(collection, j);
                }
                nowplayitem = j;
            }
        }
        // Same rule as a tap: an index that is already selected starts nothing.
        if (nowplayitem!=index){
            this.collection.get(index).setSelected(true);
            Static.putCacheData(ConstantCache.MUSICLIST,this.collection);
            startService("",0,"ximaMp3","","/shouyinjiList",index);
            mAdapter.refreshItem(this.collection, index);
        }
    }

    @Override
    protected void onResume() {
        // Any exception, such as an index beyond the list while collection is still empty, is
        // dropped so super.onResume still runs.
        try{
            if (musicService!=null){
                // Brings the highlight in line with the index the service reports when the screen
                // comes back.
                int indexplay = musicService.getIndex();
                changeItem(indexplay);
            }
        }catch (Exception e){

        }
        super.onResume();
    }

    @Override
    public void dobusiness(Context context,int index){
        // Applies an index given to the base-class hook through changeItem, the same way onResume
        // does.
        changeItem(index);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void getWebData(){
        RequestParams objectMap = Static.getParams("/shouyinjiList");
        TrStatic.getWebData(objectMap, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int index) {
                List<XimaMp3> gs = ResultUtil.getDataList(result, XimaMp3.class).getDataList();
                // Items are shown in reverse of the response order, so position 0 holds the last
                // item returned.
                Collections.reverse(gs);
                // Items are appended rather than replacing the list, so a second call would add
                // them again after the existing ones.
                collection.addAll(gs);
                mAdapter.refresh(gs);
            }

            // Errors, cancellation and completion are ignored, so collection stays as it was when
            // the request fails.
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
}
