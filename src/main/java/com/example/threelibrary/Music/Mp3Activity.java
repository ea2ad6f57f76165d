package com.example.threelibrary.Music;

import android.os.Bundle;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;

/**
 * The player screen over the bound music service.
 */
public class Mp3Activity extends DActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3_player);
        Minit(this, true);
    }
}
