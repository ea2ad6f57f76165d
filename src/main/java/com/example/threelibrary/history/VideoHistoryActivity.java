package com.example.threelibrary.history;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;

import com.example.threelibrary.util.TrStatic;

/**
 * The browsing history: its tabs (from /getHistoryCategory) list what was played or watched.
 */
public class VideoHistoryActivity extends DActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_frame);
        Minit(this, true);
        findViewById(R.id.toolbar).setVisibility(android.view.View.VISIBLE);
        TrStatic.initToolbar(this, R.id.toolbar, true, "观看历史");
        Fragment fragment = new HistoryCategoryWrapFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }
}
