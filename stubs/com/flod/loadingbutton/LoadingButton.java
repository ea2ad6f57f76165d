package com.flod.loadingbutton;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

/** A Button that shows a spinner and is disabled between start() and cancel()/complete(). */
public class LoadingButton extends AppCompatButton {
    private long shrinkDuration = 450;
    private boolean loading;
    private CircularProgressDrawable progress;

    public LoadingButton(Context context) {
        this(context, null);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingButton setShrinkDuration(long milliseconds) {
        shrinkDuration = milliseconds;
        return this;
    }

    public long getShrinkDuration() {
        return shrinkDuration;
    }

    public void start() {
        if (loading) return;
        loading = true;
        setEnabled(false);
        progress = new CircularProgressDrawable(getContext());
        progress.setStyle(CircularProgressDrawable.DEFAULT);
        progress.setColorSchemeColors(getCurrentTextColor());
        int size = (int) getTextSize();
        progress.setBounds(0, 0, size, size);
        setCompoundDrawables(progress, null, null, null);
        progress.start();
    }

    public void cancel() {
        stop();
    }

    public void complete(boolean isSuccess) {
        stop();
    }

    private void stop() {
        if (progress != null) progress.stop();
        progress = null;
        setCompoundDrawables(null, null, null, null);
        loading = false;
        setEnabled(true);
    }

    public boolean isLoading() {
        return loading;
    }
}
