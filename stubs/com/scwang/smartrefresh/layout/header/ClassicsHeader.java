package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.ProgressRow;

/** Spinner + text, shown by the layout while it refreshes. */
public class ClassicsHeader extends ProgressRow implements RefreshHeader {
    public static String REFRESH_HEADER_REFRESHING = "正在刷新...";
    public static String REFRESH_HEADER_FINISH = "刷新完成";

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs, REFRESH_HEADER_REFRESHING);
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
        boolean refreshing = newState == RefreshState.Refreshing;
        titleText.setText(refreshing ? REFRESH_HEADER_REFRESHING : REFRESH_HEADER_FINISH);
        // Shown only while Refreshing; SmartRefreshLayout's ClassicsHeader instead changes its
        // text through pull, release and finish states.
        setVisibility(refreshing ? VISIBLE : GONE);
    }
}
