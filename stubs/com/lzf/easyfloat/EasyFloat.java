package com.lzf.easyfloat;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnAppFloatAnimator;
import com.lzf.easyfloat.interfaces.OnFloatAnimator;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;

import java.util.HashMap;
import java.util.Map;

/**
 * Floating views added to the activity's decor view, kept in a registry by tag.
 * The tag defaults to the activity's class name.
 */
public class EasyFloat {
    private static final Map<String, FloatEntry> FLOATS = new HashMap<>();

    private static final class FloatEntry {
        final Activity activity;
        final FrameLayout container;
        final View view;
        final OnFloatCallbacks callbacks;

        FloatEntry(Activity activity, FrameLayout container, View view, OnFloatCallbacks callbacks) {
            this.activity = activity;
            this.container = container;
            this.view = view;
            this.callbacks = callbacks;
        }
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    private static FloatEntry get(String tag) {
        FloatEntry f = FLOATS.get(tag);
        if (f != null && (f.activity.isDestroyed() || f.container.getParent() == null)) {
            FLOATS.remove(tag);
            return null;
        }
        return f;
    }

    private static String tagOf(Activity activity, String tag) {
        return tag != null ? tag : activity.getComponentName().getClassName();
    }

    public static View show(Activity activity, String tag) {
        FloatEntry f = get(tagOf(activity, tag));
        if (f == null) return null;
        f.container.setVisibility(View.VISIBLE);
        if (f.callbacks != null) f.callbacks.show(f.view);
        return f.view;
    }

    public static View hide(Activity activity, String tag) {
        FloatEntry f = get(tagOf(activity, tag));
        if (f == null) return null;
        f.container.setVisibility(View.GONE);
        if (f.callbacks != null) f.callbacks.hide(f.view);
        return f.view;
    }

    public static View dismiss(Activity activity, String tag) {
        return dismissFloat(tagOf(activity, tag));
    }

    public static boolean isShow(Activity activity, String tag) {
        FloatEntry f = get(tagOf(activity, tag));
        return f != null && f.container.getVisibility() == View.VISIBLE;
    }

    public static View getFloatView(Activity activity, String tag) {
        FloatEntry f = get(tagOf(activity, tag));
        return f == null ? null : f.view;
    }

    /** The float's content view registered under tag, or null. */
    public static View getAppFloatView(String tag) {
        FloatEntry f = get(tag);
        return f == null ? null : f.view;
    }

    /**
     * App floats here are the same decor-view floats, found by tag, so they live only inside their
     * activity and need no overlay permission. EasyFloat shows app floats in a system window over
     * other apps.
     */
    public static View showAppFloat(String tag) {
        FloatEntry f = get(tag);
        return f == null ? null : show(f.activity, tag);
    }

    public static View hideAppFloat(String tag) {
        FloatEntry f = get(tag);
        return f == null ? null : hide(f.activity, tag);
    }

    public static View dismissAppFloat(String tag) {
        return dismissFloat(tag);
    }

    private static View dismissFloat(String tag) {
        FloatEntry f = FLOATS.remove(tag);
        if (f == null) return null;
        if (f.container.getParent() instanceof ViewGroup) ((ViewGroup) f.container.getParent()).removeView(f.container);
        if (f.callbacks != null) f.callbacks.dismiss();
        return f.view;
    }

    public static class Builder {
        private final Context context;
        private int layoutId;
        private OnInvokeView invokeView;
        private SidePattern sidePattern = SidePattern.DEFAULT;
        private String tag;
        private boolean dragEnable = true;
        private boolean hasEditText;
        private int gravity = Gravity.TOP | Gravity.START, offsetX, offsetY;
        private boolean widthMatch, heightMatch;
        private OnFloatCallbacks callbacks;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setLayout(int layoutId, OnInvokeView invokeView) {
            this.layoutId = layoutId;
            this.invokeView = invokeView;
            return this;
        }

        /**
         * The side pattern and the EditText flag are stored but never read in this stub. EasyFloat
         * uses them to snap the float to screen edges and to let an app float take keyboard input.
         */
        public Builder setSidePattern(SidePattern sidePattern) { this.sidePattern = sidePattern; return this; }
        public Builder setTag(String tag) { this.tag = tag; return this; }
        public Builder setDragEnable(boolean dragEnable) { this.dragEnable = dragEnable; return this; }
        public Builder hasEditText(boolean hasEditText) { this.hasEditText = hasEditText; return this; }
        public Builder setMatchParent(boolean widthMatch, boolean heightMatch) {
            this.widthMatch = widthMatch;
            this.heightMatch = heightMatch;
            return this;
        }
        /**
         * This stub drops the animators, so floats appear and vanish without the enter and exit
         * animations that EasyFloat plays.
         */
        public Builder setAnimator(OnFloatAnimator animator) { return this; }
        public Builder setAppFloatAnimator(OnAppFloatAnimator animator) { return this; }
        public Builder registerCallbacks(OnFloatCallbacks callbacks) { this.callbacks = callbacks; return this; }

        public Builder setGravity(int gravity, int offsetX, int offsetY) {
            this.gravity = gravity;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            return this;
        }

        /** Inflates the layout, hands it to the OnInvokeView and adds it over the activity's decor view. */
        public void show() {
            Context c = context;
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (!(c instanceof Activity) || layoutId == 0) {
                if (callbacks != null) callbacks.createdResult(false, c instanceof Activity ? "No layout to float" : "An Activity is needed", null);
                return;
            }
            Activity activity = (Activity) c;
            String key = tagOf(activity, tag);
            if (get(key) != null) {
                if (callbacks != null) callbacks.createdResult(false, "A float with tag " + key + " already exists", null);
                return;
            }
            FrameLayout container = new DragLayout(activity);
            View view = LayoutInflater.from(activity).inflate(layoutId, container, false);
            container.addView(view);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(widthMatch ? -1 : -2, heightMatch ? -1 : -2, gravity);
            container.setTranslationX(offsetX);
            container.setTranslationY(offsetY);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(container, lp);
            FLOATS.put(key, new FloatEntry(activity, container, view, callbacks));
            if (invokeView != null) invokeView.invoke(view);
            if (callbacks != null) {
                callbacks.createdResult(true, null, view);
                callbacks.show(view);
            }
        }

        /** Lets the float be dragged when dragEnable is set, reporting to the callbacks. */
        private final class DragLayout extends FrameLayout {
            private float downX, downY, lastX, lastY;
            private boolean dragging;
            private final int slop;

            DragLayout(Context context) {
                super(context);
                slop = ViewConfiguration.get(context).getScaledTouchSlop();
            }

            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                if (callbacks != null) callbacks.touchEvent(getChildAt(0), ev);
                if (!dragEnable) return false;
                switch (ev.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = lastX = ev.getRawX();
                        downY = lastY = ev.getRawY();
                        dragging = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        dragging = Math.abs(ev.getRawX() - downX) > slop || Math.abs(ev.getRawY() - downY) > slop;
                        break;
                }
                return dragging;
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                if (!dragEnable) return false;
                switch (ev.getActionMasked()) {
                    case MotionEvent.ACTION_MOVE:
                        setTranslationX(getTranslationX() + ev.getRawX() - lastX);
                        setTranslationY(getTranslationY() + ev.getRawY() - lastY);
                        lastX = ev.getRawX();
                        lastY = ev.getRawY();
                        if (callbacks != null) callbacks.drag(getChildAt(0), ev);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (dragging && callbacks != null) callbacks.dragEnd(getChildAt(0));
                        dragging = false;
                        break;
                }
                return true;
            }
        }
    }
}
