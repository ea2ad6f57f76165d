/*
 * A ViewPager subclass with the two standard constructors; the second is the one used when
 * inflating from XML. It adds no behavior of its own.
 */
package com.example.threelibrary.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The home banner's pager.
 */
public class CustomViewPager extends ViewPager {
    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
