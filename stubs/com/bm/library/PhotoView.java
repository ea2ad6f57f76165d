/*
 * Zooms by scaling the whole view with setScaleX and setScaleY, and only from a pinch; the
 * library's PhotoView zooms the image inside the view and also handles double-tap zoom and
 * rotation.
 */
package com.bm.library;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/** An ImageView that, once enable()d, zooms (1x..maxScale) with a pinch. */
public class PhotoView extends AppCompatImageView {
    private boolean zoomEnabled;
    private float scale = 1f;
    private float maxScale = 2.5f;
    private final ScaleGestureDetector detector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                setScale(scale * d.getScaleFactor());
                return true;
            }
        });
    }

    public void enable() { zoomEnabled = true; }

    public void disenable() {
        zoomEnabled = false;
        setScale(1f);
    }

    public boolean isEnable() { return zoomEnabled; }

    public void setMaxScale(float maxScale) { this.maxScale = maxScale; }

    public float getMaxScale() { return maxScale; }

    private void setScale(float s) {
        scale = Math.max(1f, Math.min(s, maxScale));
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomEnabled) detector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    public Info getInfo() {
        RectF widget = new RectF(0, 0, getWidth(), getHeight());
        RectF img = new RectF();
        Drawable d = getDrawable();
        if (d != null) {
            img.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            getImageMatrix().mapRect(img);
            img.offset(getPaddingLeft(), getPaddingTop());
        }
        return new Info(img, widget, scale, getScaleType());
    }
}
