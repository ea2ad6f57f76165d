package com.example.threelibrary.present;

import com.example.threelibrary.zujian.WrapRecyclerView;

/**
 * Holds a detail page's comment list, whose headers show the page itself.
 */
public class CommentPresent {
    public WrapRecyclerView recyclerView;

    public CommentPresent(WrapRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
}
