package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    /** Switches the footer to (or from) its "no more data" look. */
    boolean setNoMoreData(boolean noMoreData);
}
