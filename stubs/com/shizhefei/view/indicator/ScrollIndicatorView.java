package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

/** A horizontally scrolling row of tabs; tapping a tab selects it. */
public class ScrollIndicatorView extends HorizontalScrollView implements Indicator {
    private final LinearLayout tabs;
    private IndicatorAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private OnTransitionListener onTransitionListener;
    private ScrollBar scrollBar;
    private int current = 0;
    private final Paint paint = new Paint();

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabs = new LinearLayout(context);
        tabs.setGravity(Gravity.CENTER_VERTICAL);
        addView(tabs, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        this.adapter = adapter;
        if (adapter != null) adapter.setObserver(this::rebuild);
        rebuild();
    }

    @Override
    public IndicatorAdapter getIndicatorAdapter() {
        return adapter;
    }

    private void rebuild() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < tabs.getChildCount() ? tabs.getChildAt(i) : null;
            View tab = adapter.getView(i, old, tabs);
            if (tab != old) {
                if (old != null) tabs.removeViewAt(i);
                if (tab.getParent() instanceof ViewGroup) ((ViewGroup) tab.getParent()).removeView(tab);
                tabs.addView(tab, i);
            }
            final int position = i;
            tab.setOnClickListener(v -> select(position, true));
        }
        while (tabs.getChildCount() > count) tabs.removeViewAt(tabs.getChildCount() - 1);
        if (count > 0 && current >= count) current = count - 1;
        updateTabs();
    }

    private void select(int item, boolean fromUser) {
        int pre = current;
        setCurrentItem(item, true);
        if (fromUser && onItemSelectedListener != null) onItemSelectedListener.onItemSelected(getItemView(item), item, pre);
    }

    @Override
    public void setCurrentItem(int item, boolean anim) {
        int count = tabs.getChildCount();
        if (count > 0) item = Math.max(0, Math.min(item, count - 1));
        current = item;
        updateTabs();
        final View tab = getItemView(item);
        if (tab != null) post(() -> smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0));
    }

    private void updateTabs() {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            tab.setSelected(i == current);
            // selectPercent is only 1 or 0 here; in the shizhefei ScrollIndicatorView it runs
            // between them while a page is dragged, so tabs blend.
            if (onTransitionListener != null) onTransitionListener.onTransition(tab, i, i == current ? 1f : 0f);
        }
        invalidate();
    }

    @Override
    public int getCurrentItem() {
        return current;
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    @Override
    public void setOnTransitionListener(OnTransitionListener listener) {
        this.onTransitionListener = listener;
        updateTabs();
    }

    @Override
    public void setScrollBar(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    @Override
    public View getItemView(int item) {
        return item >= 0 && item < tabs.getChildCount() ? tabs.getChildAt(item) : null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = getItemView(current);
        if (scrollBar != null && tab != null) {
            paint.setColor(scrollBar.getColor());
            // Always a bottom strip as wide as the selected tab; the shizhefei ScrollBar also has
            // its own width and gravity and slides between tabs.
            canvas.drawRect(tab.getLeft(), getHeight() - scrollBar.getHeight(), tab.getRight(), getHeight(), paint);
        }
    }
}
