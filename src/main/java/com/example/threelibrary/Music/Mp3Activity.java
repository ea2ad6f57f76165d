/*
 * Shows and drives playback in the bound music service. The buttons act on the inherited
 * musicService only when it is set, and the seek bar sends a dragged position back to it.
 * showPlayer redraws the title, button label, progress and times from the inherited track,
 * position and duration fields. It runs after a play tap and on handler messages.
 */
package com.example.threelibrary.Music;

import android.os.Bundle;
import android.os.Message;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.util.TimeUtils;

/**
 * The player screen over the bound music service: the track's title and cover, play/pause,
 * previous/next and the progress, which can be dragged.
 */
public class Mp3Activity extends DActivity {
    private TextView mp3Title, mp3Time;
    private SeekBar seekBar;
    private Button play;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3_player);
        titleBar = "正在播放";
        Minit(this, true);
        mp3Title = findViewById(R.id.mp3_title);
        mp3Time = findViewById(R.id.mp3_time);
        seekBar = findViewById(R.id.mp3_seekbar);
        play = findViewById(R.id.mp3_play);
        play.setOnClickListener(v -> {
            if (musicService != null) {
                if (musicService.getStatus()) {
                    musicService.pause();
                } else {
                    musicService.play();
                }
                // Redraws at once so the button label flips without waiting for the next handler
                // message.
                showPlayer();
            }
        });
        findViewById(R.id.mp3_pre).setOnClickListener(v -> {
            if (musicService != null) musicService.playPre();
        });
        findViewById(R.id.mp3_next).setOnClickListener(v -> {
            if (musicService != null) musicService.playNext();
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While the finger holds the thumb, showPlayer leaves the progress alone, so a
                // refresh cannot snap it back mid-drag.
                seekbarState = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekbarState = true;
                // Sends the progress in the units showPlayer sets, position * 100 / duration, not
                // milliseconds.
                if (musicService != null) musicService.setDuration(seekBar.getProgress());
            }
        });
    }

    /**
     * Codes 1 (play state, every 200 ms) and 2 (track changed) refresh the screen.
     */
    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        if (msg.what == 1 || msg.what == 2) showPlayer();
    }

    private void showPlayer() {
        if (ximaMp3 != null) mp3Title.setText(ximaMp3.getTitle());
        play.setText(musicService != null && musicService.getStatus() ? "暂停" : "播放");
        // Skips while dragging and when duration is 0, which would divide by zero; e.g. position
        // 30000 of duration 120000 gives 30000 * 100 / 120000 = 25.
        if (seekbarState && duration > 0) seekBar.setProgress((int) (position * 100 / duration));
        // Both values are divided by 1000 into whole seconds before formatting, e.g. 125400
        // becomes 125.
        mp3Time.setText(TimeUtils.getSecontTime(position / 1000) + " / " + TimeUtils.getSecontTime(duration / 1000));
    }
}
