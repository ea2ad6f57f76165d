/*
 * A text view with no behaviour beyond AppCompatTextView, built only from layout XML.
 */
package com.example.threelibrary.view.title;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A section title.
 */
public class TitlePrimary extends AppCompatTextView {
    public TitlePrimary(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
