/*
 * A plain ProgressBar built from layout XML; it adds no behaviour and has only the inflating
 * constructor.
 */
package com.example.threelibrary.view.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Spinning loading indicator.
 */
public class LrisLoadingView extends ProgressBar {
    public LrisLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
