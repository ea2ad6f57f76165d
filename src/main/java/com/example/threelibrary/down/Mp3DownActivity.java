/*
 * Shows a DownVideoFragment titled 音频下载 with CategoryId 2. Since that is not 1, the fragment lists
 * the non-video downloads and plays a tapped one through the music service.
 */
package com.example.threelibrary.down;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.downList.DownVideoFragment;

/**
 * The downloaded tracks; a row plays them through the music service.
 */
public class Mp3DownActivity extends DActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment fragment = new DownVideoFragment();
        Bundle args = new Bundle();
        args.putInt("CategoryId", 2);
        fragment.setArguments(args);
        showFragment("音频下载", fragment);
    }
}
