package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshInternal;

/** A small spinner beside a text, centred: the look of the classic header and footer. */
public abstract class ProgressRow extends LinearLayout implements RefreshInternal {
    protected final ProgressBar progressView;
    protected final TextView titleText;

    protected ProgressRow(Context context, AttributeSet attrs, String text) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        progressView = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressView);
        titleText = new TextView(context);
        titleText.setPadding(pad, 0, 0, 0);
        titleText.setText(text);
        addView(titleText);
    }

    @Override
    public View getView() {
        return this;
    }
}
