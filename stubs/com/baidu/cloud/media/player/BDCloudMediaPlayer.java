// Replacement for the Baidu cloud media player (native, not served): hands on to android.media.MediaPlayer.
package com.baidu.cloud.media.player;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Hands each call on to one android.media.MediaPlayer; a prepared flag, set in the prepared
 * callback and cleared by stop, reset and release, gates start, pause, stop, seekTo and the
 * position and duration reads, and a start position set before preparing is applied by one seek
 * when preparation ends.
 */
public class BDCloudMediaPlayer implements IMediaPlayer {
    private final MediaPlayer player = new MediaPlayer();
    private long initPlayPosition;
    private volatile boolean prepared;

    public BDCloudMediaPlayer(Context context) {
    }

    public void setWakeMode(Context context, int mode) {
        player.setWakeMode(context, mode);
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (initPlayPosition > 0) {
                    mp.seekTo((int) initPlayPosition);
                    initPlayPosition = 0;
                }
                listener.onPrepared(BDCloudMediaPlayer.this);
            }
        });
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(BDCloudMediaPlayer.this);
            }
        });
    }

    public void setOnErrorListener(final OnErrorListener listener) {
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return listener.onError(BDCloudMediaPlayer.this, what, extra);
            }
        });
    }

    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
    }

    /** Where playback starts once prepared, in milliseconds. */
    public void setInitPlayPosition(long position) {
        initPlayPosition = position;
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    // Unlike MediaPlayer, the Baidu player ignores calls made in a state that doesn't allow them.
    public void start() {
        if (prepared) {
            player.start();
        }
    }

    public void pause() {
        if (prepared) {
            player.pause();
        }
    }

    public void stop() {
        if (prepared) {
            player.stop();
            prepared = false;
        }
    }

    public void reset() {
        prepared = false;
        player.reset();
    }

    public void release() {
        prepared = false;
        player.release();
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public long getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public void seekTo(long position) {
        if (prepared) {
            player.seekTo((int) position);
        }
    }

    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }
}
