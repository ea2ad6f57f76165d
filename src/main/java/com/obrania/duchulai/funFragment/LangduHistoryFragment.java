/*
 * Lazily built list of this installation's saved read-aloud texts, read from the history table;
 * each row can be replayed or deleted. onCreateViewLazy wires the adapter and the refresh layout,
 * then calls getRemenTuijian, the single loader used for the first load, pull-to-refresh,
 * load-more and the reload after a delete. Replaying a row sends event 10015 with its summary;
 * deleting removes it from the database and reloads the list 200 ms later. collection backs the
 * adapter and is cleared and refilled on every load.
 */
package com.obrania.duchulai.funFragment;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.obrania.duchulai.MyApplication;
import com.obrania.duchulai.R;
import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.DLazyFragment;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.database.history.History;
import com.example.threelibrary.model.CommonBean;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.Installation;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.x;

public class LangduHistoryFragment extends DLazyFragment {

    private int CategoryId;//id
    private String category, name;
    List<History> collection = new ArrayList<History>();
    private BaseRecyclerAdapter<History> mAdapter;
    private History clickModel = null;
    private int page = 1;//第几页
    private boolean noMore = false;//是否加载了全部
    private RefreshLayout refreshLayout;
    private String tabName;
    private TextView textView;
    private ProgressBar progressBar;
    private Handler handler =  new Handler(){
        @Override
        public void handleMessage(Message msg) {
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    };

    @Override
    public void doEvent(final EventUtil event) {
        super.doEvent(event);
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        // Set before super, so the base onCreateView already sees it as true.
        hasEvenBus = true;
        super.onCreateView(savedInstanceState);
    }

    @Override
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_preview, container, false);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // Arguments must be present; absent keys read as 0 and null.
        CategoryId = getArguments().getInt("CategoryId");
        category = getArguments().getString("category");
        setContentView(R.layout.fragment_tabmain_item);
        WrapRecyclerView recyclerView = (WrapRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // A staggered grid with one span lays the rows out as a single vertical column.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setEmptyMsg("暂时没有朗读记录哦");

        // mAdapter is assigned here, before getRemenTuijian is first called at the end of this
        // method, because that method refreshes it.
        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<History>(collection) {
            @Override
            protected int getMyItemViewType(History model) {
                return R.layout.item_langdu;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, History model, int viewType, int layoutId) {
                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only records the tapped row's History in clickModel.
                        clickModel = model;
                    }
                });

                holder.text(R.id.summary, model.getSummary());
                holder.viewGroup(R.id.bofang).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The row's stored summary is sent as is, so the text is read again
                        // exactly as saved.
                        CommonBean commonBean = new CommonBean();
                        commonBean.setSummary(model.getSummary());

                        // 10015: 朗读文字
                        sendEvent(10015,commonBean);
                    }
                });
                holder.viewGroup(R.id.del).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // On success the list is reloaded from the database after 200 ms; if
                            // the delete throws, only the stack trace is printed and the list
                            // stays as it was.
                            BaseApplication.dbHistory.delete(model);
                            TrStatic.toasty("删除成功");
                            x.task().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getRemenTuijian(1);
                                }
                            },200);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        });

        // refreshLayout must be set before the first getRemenTuijian call, because that method
        // finishes its loading states.
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // page goes back to 1, the list reloads, and the no-more-data state is cleared so
                // load-more can work again.
                page = 1;
                getRemenTuijian(page);
                refreshLayout.setNoMoreData(false);
            }

            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After no-more-data is shown the steps below are skipped.
                        if(noMore){ //如果没有更多，直接显示全部加载
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }

                        // Otherwise the page counter moves forward and the list is reloaded from
                        // the database.
                        page = page + 1;
                        getRemenTuijian(page);
                        refreshLayout.finishLoadMore();
                    }
                }, 0);
            }
        });
        getRemenTuijian(page);
    }


    /**
     * The result replaces collection rather than adding to it, so a table of 30 matching rows
     * gives 30 list rows after any kind of load.
     */
    public void getRemenTuijian(int page){
        String sql = "select * from history where uuid = '"+ Installation.id(TrStatic.sApp)+"' " +
                " order by updated_at DESC limit 1000";
        Cursor cursor = null;
        try {
            cursor = MyApplication.dbHistory.execQuery(sql);
        } catch (DbException e) {
            e.printStackTrace();
        }
        List<History> histories = new History().getList(cursor);
        collection.clear();
        collection.addAll(histories);
        mAdapter.refresh(collection);
        // Both finish calls run on every load, so whichever of load-more or pull-to-refresh
        // started it is stopped.
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }


    @Override
    protected void onDestroyViewLazy() {
        // Removes pending what = 1 messages so the handler does not reach the views after they are
        // gone.
        handler.removeMessages(1);
        super.onDestroyViewLazy();
    }

}
