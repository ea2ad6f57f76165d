/*
 * Lays out its child views in code and fills them from the few attributes listed below; the
 * library's SuperTextView also takes many styling attributes, such as text colours and sizes, and
 * none of those are read here, so the texts keep the plain TextView look unless code restyles
 * them.
 */
package com.allen.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row: left icon, left column (optional top line + left text), centre text, right text.
 * In XML the texts and the left icon may be given as res-auto attributes sLeftTextString,
 * sLeftTopTextString, sCenterTextString, sRightTextString and sLeftIconRes (read by name);
 * android:text stands in for sLeftTextString.
 */
public class SuperTextView extends LinearLayout {
    private static final String NS = "http://schemas.android.com/apk/res-auto";
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private final ImageView leftIcon;
    private final TextView leftTopTv, leftTv, centerTv, rightTv;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        leftIcon = new ImageView(context);
        addView(leftIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LinearLayout left = new LinearLayout(context);
        left.setOrientation(VERTICAL);
        left.setPadding(pad, 0, pad, 0);
        leftTopTv = new TextView(context);
        leftTopTv.setVisibility(GONE);
        left.addView(leftTopTv);
        leftTv = new TextView(context);
        left.addView(leftTv);
        addView(left, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        centerTv = new TextView(context);
        centerTv.setGravity(Gravity.CENTER);
        addView(centerTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        rightTv = new TextView(context);
        rightTv.setPadding(pad, 0, pad, 0);
        addView(rightTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (attrs != null) {
            setLeftTopString(text(attrs, "sLeftTopTextString"));
            CharSequence leftText = text(attrs, "sLeftTextString");
            setLeftString(leftText != null ? leftText : text(attrs, ANDROID, "text"));
            setCenterString(text(attrs, "sCenterTextString"));
            setRightString(text(attrs, "sRightTextString"));
            int icon = attrs.getAttributeResourceValue(NS, "sLeftIconRes", 0);
            if (icon != 0) setLeftIcon(icon);
        }
    }

    private CharSequence text(AttributeSet attrs, String name) {
        return text(attrs, NS, name);
    }

    private CharSequence text(AttributeSet attrs, String ns, String name) {
        int res = attrs.getAttributeResourceValue(ns, name, 0);
        return res != 0 ? getContext().getText(res) : attrs.getAttributeValue(ns, name);
    }

    public SuperTextView setLeftString(CharSequence s) {
        leftTv.setText(s);
        return this;
    }

    public SuperTextView setLeftTopString(CharSequence s) {
        leftTopTv.setText(s);
        leftTopTv.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
        return this;
    }

    public SuperTextView setCenterString(CharSequence s) {
        centerTv.setText(s);
        return this;
    }

    public SuperTextView setRightString(CharSequence s) {
        rightTv.setText(s);
        return this;
    }

    public SuperTextView setLeftIcon(int resId) {
        leftIcon.setImageResource(resId);
        return this;
    }

    public SuperTextView setLeftIcon(Drawable drawable) {
        leftIcon.setImageDrawable(drawable);
        return this;
    }

    public SuperTextView setCenterTextColor(int color) {
        centerTv.setTextColor(color);
        return this;
    }

    public SuperTextView setCenterTvDrawableLeft(Drawable drawable) {
        if (drawable != null) drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        centerTv.setCompoundDrawables(drawable, null, null, null);
        return this;
    }

    /** The left icon (empty, so zero-sized, until it gets an image). */
    public ImageView getLeftIconIV() {
        return leftIcon;
    }

    public String getLeftString() { return leftTv.getText().toString(); }
    public String getLeftTopString() { return leftTopTv.getText().toString(); }
    public String getCenterString() { return centerTv.getText().toString(); }
    public String getRightString() { return rightTv.getText().toString(); }

    public TextView getLeftTextView() { return leftTv; }
    public TextView getLeftTopTextView() { return leftTopTv; }
    public TextView getCenterTextView() { return centerTv; }
    public TextView getRightTextView() { return rightTv; }
}
