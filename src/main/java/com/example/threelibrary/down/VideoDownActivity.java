package com.example.threelibrary.down;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.downList.DownCategoryWrapFragment;
import com.example.threelibrary.util.TrStatic;

/**
 * The downloads: its tabs (from /getDownCategory) list the downloaded videos and tracks.
 */
public class VideoDownActivity extends DActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_frame);
        Minit(this, true);
        findViewById(R.id.toolbar).setVisibility(android.view.View.VISIBLE);
        TrStatic.initToolbar(this, R.id.toolbar, true, "我的下载");
        Fragment fragment = new DownCategoryWrapFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }
}
