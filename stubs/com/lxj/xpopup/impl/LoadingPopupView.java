package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;

/** A spinner with an optional title, centred. */
public class LoadingPopupView extends CenterPopupView {
    private CharSequence title;
    private TextView tv_title;
    private ProgressBar progressBar;

    public LoadingPopupView(Context context) {
        super(context);
    }

    @Override
    protected void initPopupContent() {
        // XPopup's own LoadingPopupView inflates its content from a layout resource, but this stub
        // builds the box, spinner and title in code, so none of that layout's view ids exist here.
        Context c = getContext();
        int pad = XPopupUtils.dp2px(c, 20);
        LinearLayout box = new LinearLayout(c);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(popupInfo.isDarkTheme ? 0xEE333333 : 0xDD000000);
        bg.setCornerRadius(XPopupUtils.dp2px(c, 10));
        box.setBackground(bg);
        progressBar = new ProgressBar(c);
        progressBar.setIndeterminate(true);
        box.addView(progressBar);
        tv_title = new TextView(c);
        tv_title.setTextColor(Color.WHITE);
        tv_title.setPadding(0, pad / 2, 0, 0);
        box.addView(tv_title);
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        super.initPopupContent();
        applyTitle();
    }

    public LoadingPopupView setTitle(CharSequence title) {
        this.title = title;
        applyTitle();
        return this;
    }

    public CharSequence getTitle() {
        return title;
    }

    private void applyTitle() {
        if (tv_title == null) return;
        tv_title.setText(title);
        tv_title.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }
}
