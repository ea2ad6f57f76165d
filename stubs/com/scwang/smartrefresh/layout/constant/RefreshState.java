package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    /**
     * Three states only; SmartRefreshLayout's enum adds drag and finish states such as
     * PullDownToRefresh and RefreshFinish.
     */
    None, Refreshing, Loading
}
