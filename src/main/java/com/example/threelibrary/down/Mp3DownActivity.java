package com.example.threelibrary.down;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.downList.DownVideoFragment;
import com.example.threelibrary.util.TrStatic;

/**
 * The downloaded tracks; a row plays them through the music service.
 */
public class Mp3DownActivity extends DActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_frame);
        Minit(this, true);
        findViewById(R.id.toolbar).setVisibility(android.view.View.VISIBLE);
        TrStatic.initToolbar(this, R.id.toolbar, true, "音频下载");
        Fragment fragment = new DownVideoFragment();
        Bundle args = new Bundle();
        args.putInt("CategoryId", 2);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }
}
