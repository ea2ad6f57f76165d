/*
 * Draws a pill-shaped track and a thumb from the checked state that CompoundButton keeps; a tap
 * toggles that state through CompoundButton's click handling, which both constructors enable with
 * setClickable. The inner Configuration belongs to this view's instance, so setting its thumb
 * drawable repaints this switch.
 */
package com.example.threelibrary.view.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch: a rounded track (green when checked, grey when not) with the thumb at the
 * right or left end. A tap toggles it. The thumb is a white circle unless a drawable is set
 * through getConfiguration().
 */
public class SwitchButton extends CompoundButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Configuration configuration = new Configuration();

    public class Configuration {
        private Drawable thumbDrawable;

        public void setThumbDrawable(Drawable drawable) {
            thumbDrawable = drawable;
            invalidate();
        }
    }

    public SwitchButton(Context context) {
        super(context);
        setClickable(true);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 48 x 28 dp, e.g. 96 x 56 px at density 2, but resolveSize lets an exact or
        // smaller limit from the parent win.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        rect.set(0, 0, w, h);
        paint.setColor(isChecked() ? Color.rgb(76, 175, 80) : Color.rgb(189, 189, 189));
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        float inset = h / 10;
        // Height 56, width 96: inset 5.6, so the thumb's left edge is 5.6 when unchecked or 96 -
        // 56 + 5.6 = 45.6 when checked, leaving the same 5.6 gap at the right end.
        float left = isChecked() ? w - h + inset : inset;
        if (configuration.thumbDrawable != null) {
            configuration.thumbDrawable.setBounds((int) left, (int) inset, (int) (left + h - 2 * inset), (int) (h - inset));
            configuration.thumbDrawable.draw(canvas);
        } else {
            paint.setColor(Color.WHITE);
            // The centre left + h/2 - inset is the middle of the same square the drawable would
            // fill.
            canvas.drawCircle(left + h / 2 - inset, h / 2, h / 2 - inset, paint);
        }
    }
}
