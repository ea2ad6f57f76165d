package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Vertical stack: header, content child, footer. Refresh and load-more are started by
 * autoRefresh() / autoLoadMore() (no pull gesture in this build), which call the listener at once;
 * finishRefresh / finishLoadMore end them. The header/footer show only while their action runs
 * (the footer also while there is no more data). XML may set res-auto srlEnableRefresh /
 * srlEnableLoadMore (read by name).
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private static final String NS = "http://schemas.android.com/apk/res-auto";
    protected RefreshHeader refreshHeader;
    protected RefreshFooter refreshFooter;
    protected View content;
    protected RefreshState state = RefreshState.None;
    protected boolean enableRefresh = true, enableLoadMore = true, enableOverScrollDrag = true, noMoreData;
    protected OnRefreshListener refreshListener;
    protected OnLoadMoreListener loadMoreListener;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        if (attrs != null) {
            enableRefresh = attrs.getAttributeBooleanValue(NS, "srlEnableRefresh", true);
            enableLoadMore = attrs.getAttributeBooleanValue(NS, "srlEnableLoadMore", true);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RefreshHeader) {
            if (refreshHeader == null) refreshHeader = (RefreshHeader) child;
        } else if (child instanceof RefreshFooter) {
            if (refreshFooter == null) refreshFooter = (RefreshFooter) child;
        } else if (content == null) {
            content = child;
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp instanceof LayoutParams && lp.height == LayoutParams.MATCH_PARENT) {
                lp.height = 0;
                ((LayoutParams) lp).weight = 1;
            }
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child == content) content = null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (refreshHeader == null) setRefreshHeader(new ClassicsHeader(getContext()));
        if (refreshFooter == null) setRefreshFooter(new ClassicsFooter(getContext()));
        notifyState(state);
    }

    @Override
    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        if (refreshHeader != null) removeView(refreshHeader.getView());
        refreshHeader = header;
        addView(header.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        header.onStateChanged(this, state, state);
        return this;
    }

    @Override
    public SmartRefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (refreshFooter != null) removeView(refreshFooter.getView());
        refreshFooter = footer;
        addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footer.setNoMoreData(noMoreData);
        footer.onStateChanged(this, state, state);
        return this;
    }

    @Override
    public RefreshHeader getRefreshHeader() { return refreshHeader; }

    @Override
    public RefreshFooter getRefreshFooter() { return refreshFooter; }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) { enableRefresh = enabled; return this; }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) { enableLoadMore = enabled; return this; }

    /**
     * This stub only stores and reports the over-scroll flag. In SmartRefreshLayout it lets the
     * content be dragged past its edges.
     */
    @Override
    public SmartRefreshLayout setEnableOverScrollDrag(boolean enabled) { enableOverScrollDrag = enabled; return this; }

    public boolean isEnableRefresh() { return enableRefresh; }

    public boolean isEnableLoadMore() { return enableLoadMore; }

    public boolean isEnableOverScrollDrag() { return enableOverScrollDrag; }

    @Override
    public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (refreshFooter != null) {
            refreshFooter.setNoMoreData(noMoreData);
            refreshFooter.onStateChanged(this, state, state);
        }
        return this;
    }

    /** Starts a refresh (when enabled and idle) and calls onRefresh; false if none started. */
    @Override
    public boolean autoRefresh() {
        if (!enableRefresh || state != RefreshState.None) return false;
        notifyState(RefreshState.Refreshing);
        if (refreshListener != null) refreshListener.onRefresh(this);
        else notifyState(RefreshState.None);
        return true;
    }

    /** Starts a load-more (when enabled, idle and not out of data) and calls onLoadMore. */
    @Override
    public boolean autoLoadMore() {
        if (!enableLoadMore || noMoreData || state != RefreshState.None) return false;
        notifyState(RefreshState.Loading);
        if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
        else notifyState(RefreshState.None);
        return true;
    }

    /** Ends a running refresh; that also clears "no more data". */
    @Override
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    /**
     * This stub ignores the success flag and ends the refresh at once. SmartRefreshLayout shows
     * the header's success or failure state for a moment before closing it.
     */
    @Override
    public SmartRefreshLayout finishRefresh(boolean success) {
        if (state == RefreshState.Refreshing) {
            notifyState(RefreshState.None);
            setNoMoreData(false);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    /**
     * This stub ignores the success flag. SmartRefreshLayout shows a failure state on the footer
     * when the flag is false.
     */
    @Override
    public SmartRefreshLayout finishLoadMore(boolean success) {
        if (state == RefreshState.Loading) notifyState(RefreshState.None);
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore(true);
        return setNoMoreData(true);
    }

    @Override
    public boolean isRefreshing() { return state == RefreshState.Refreshing; }

    @Override
    public boolean isLoading() { return state == RefreshState.Loading; }

    @Override
    public RefreshState getState() { return state; }

    @Override
    public ViewGroup getLayout() { return this; }

    protected void notifyState(RefreshState newState) {
        RefreshState old = state;
        state = newState;
        if (refreshHeader != null) refreshHeader.onStateChanged(this, old, newState);
        if (refreshFooter != null) refreshFooter.onStateChanged(this, old, newState);
    }
}
