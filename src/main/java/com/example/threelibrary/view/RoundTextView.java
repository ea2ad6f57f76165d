/*
 * A text view whose setBackgroungColor replaces the background with a new solid GradientDrawable
 * in that colour, rounded at every corner.
 */
package com.example.threelibrary.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView on a background with rounded corners.
 */
public class RoundTextView extends AppCompatTextView {
    public RoundTextView(Context context) {
        super(context);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackgroungColor(int color) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        // 8 dp in pixels: at density 2 the radius is 16 px.
        background.setCornerRadius(8 * getResources().getDisplayMetrics().density);
        setBackground(background);
    }
}
