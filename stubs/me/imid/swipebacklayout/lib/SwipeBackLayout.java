package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Holder of the swipe-back state of an activity; no gesture tracking in this build. */
public class SwipeBackLayout extends FrameLayout {
    private boolean enable = true;
    private Activity activity;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachToActivity(Activity activity) {
        this.activity = activity;
    }

    public void setEnableGesture(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnableGesture() {
        return enable;
    }

    /** Closes the activity (without the slide animation). */
    public void scrollToFinishActivity() {
        if (activity != null && !activity.isFinishing()) activity.finish();
    }
}
