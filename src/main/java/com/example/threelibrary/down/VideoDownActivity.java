package com.example.threelibrary.down;

import android.os.Bundle;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.downList.DownCategoryWrapFragment;

/**
 * The downloads: its tabs (from /getDownCategory) list the downloaded videos and tracks.
 */
public class VideoDownActivity extends DActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment("我的下载", new DownCategoryWrapFragment());
    }
}
