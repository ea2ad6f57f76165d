package com.example.threelibrary.history;

import android.os.Bundle;

import com.example.threelibrary.DActivity;

/**
 * The browsing history: its tabs (from /getHistoryCategory) list what was played or watched.
 */
public class VideoHistoryActivity extends DActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment("观看历史", new HistoryCategoryWrapFragment());
    }
}
