package com.xj.marqueeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import com.xj.marqueeview.base.MultiItemTypeAdapter;

/** Flips vertically through the adapter's item views every 3 s; a click reports the item. */
public class MarqueeView extends ViewFlipper {
    private MultiItemTypeAdapter<?> adapter;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float from, float to) {
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
        a.setDuration(500);
        return a;
    }

    public void setAdapter(MultiItemTypeAdapter<?> adapter) {
        this.adapter = adapter;
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            final int position = i;
            final View view = adapter.getView(this, i);
            view.setOnClickListener(v -> {
                if (adapter.getOnItemClickListener() != null) adapter.getOnItemClickListener().onItemClick(position, view);
            });
            addView(view);
        }
        if (adapter.getItemCount() > 1) startFlipping();
    }

    public MultiItemTypeAdapter<?> getAdapter() {
        return adapter;
    }
}
