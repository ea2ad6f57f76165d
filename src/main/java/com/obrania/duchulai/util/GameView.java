package com.obrania.duchulai.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A transparent layer over a picture on which the user draws a rectangle with a finger. When the
 * finger lifts, the listener gets "rect" with the drawn Rect in this view's coordinates: left/top
 * where the finger went down, right/bottom where it lifted (not sorted).
 */
public class GameView extends View {
    private OnCommonListener onCommonListener;
    private final Paint paint = new Paint();
    private final Rect rect = new Rect();
    private boolean drawn;

    public interface OnCommonListener {
        void callback(String name, Object obj);
    }

    public GameView(Context context) {
        this(context, null);
    }

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setOnCommonListener(OnCommonListener onCommonListener) {
        this.onCommonListener = onCommonListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener the touches go on to the views and the activity below.
        if (onCommonListener == null) {
            return super.onTouchEvent(event);
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                rect.set(x, y, x, y);
                drawn = true;
                break;
            case MotionEvent.ACTION_MOVE:
                rect.right = x;
                rect.bottom = y;
                break;
            case MotionEvent.ACTION_UP:
                rect.right = x;
                rect.bottom = y;
                onCommonListener.callback("rect", new Rect(rect));
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawn) {
            canvas.drawRect(Math.min(rect.left, rect.right), Math.min(rect.top, rect.bottom),
                    Math.max(rect.left, rect.right), Math.max(rect.top, rect.bottom), paint);
        }
    }
}
