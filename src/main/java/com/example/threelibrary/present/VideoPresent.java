/*
 * Creates a VideoView on demand, adds it to fill the given container, attaches the platform
 * MediaController, and starts playing the parsed URL. Destroy stops playback only if init has run.
 */
package com.example.threelibrary.present;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays a video full size inside the given container, with the platform's player controls.
 */
public class VideoPresent {
    private final AppCompatActivity activity;
    public VideoView videoView;

    public VideoPresent(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * container must be a ViewGroup, or the cast throws ClassCastException; each call adds a new
     * VideoView and replaces the videoView field.
     */
    public void init(View container, String url) {
        videoView = new VideoView(activity);
        ((ViewGroup) container).addView(videoView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoView.setMediaController(new MediaController(activity));
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    public void Destroy() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }
}
