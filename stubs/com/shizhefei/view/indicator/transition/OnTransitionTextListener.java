package com.shizhefei.view.indicator.transition;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;

/** Colours and sizes (sp) the tab text: one pair for the selected tab, one for the others. */
public class OnTransitionTextListener implements Indicator.OnTransitionListener {
    private int selectColor = 0xFF000000, unSelectColor = 0xFF888888;
    private float selectSize = -1, unSelectSize = -1;

    public OnTransitionTextListener() { }

    public OnTransitionTextListener(float selectSize, float unSelectSize, int selectColor, int unSelectColor) {
        setColor(selectColor, unSelectColor);
        setSize(selectSize, unSelectSize);
    }

    public final OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        return this;
    }

    public final OnTransitionTextListener setSize(float selectSize, float unSelectSize) {
        this.selectSize = selectSize;
        this.unSelectSize = unSelectSize;
        return this;
    }

    public TextView getTextView(View tabItemView, int position) {
        if (tabItemView instanceof TextView) return (TextView) tabItemView;
        if (tabItemView instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) tabItemView;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = getTextView(g.getChildAt(i), position);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Override
    public void onTransition(View view, int position, float selectPercent) {
        TextView tv = getTextView(view, position);
        if (tv == null) return;
        // Flips at the halfway mark; the shizhefei listener blends colour and size in proportion
        // to selectPercent.
        boolean selected = selectPercent >= 0.5f;
        tv.setTextColor(selected ? selectColor : unSelectColor);
        float size = selected ? selectSize : unSelectSize;
        if (size > 0) tv.setTextSize(size);
    }
}
