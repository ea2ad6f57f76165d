package com.example.threelibrary.adapter;

/**
 * Click on a row of a BaseRecyclerAdapter: the row's item, its position and its view type.
 */
public interface MyClickListener {
    void onItemClick(Object t, int position, int viewType);
}
