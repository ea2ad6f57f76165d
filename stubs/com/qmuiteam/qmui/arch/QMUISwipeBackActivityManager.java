package com.qmuiteam.qmui.arch;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Keeps the stack of live activities (registered by init). */
public class QMUISwipeBackActivityManager implements Application.ActivityLifecycleCallbacks {
    private static QMUISwipeBackActivityManager instance;
    private final List<Activity> stack = new ArrayList<>();

    public static void init(Application application) {
        if (instance == null) {
            instance = new QMUISwipeBackActivityManager();
            application.registerActivityLifecycleCallbacks(instance);
        }
    }

    public static QMUISwipeBackActivityManager getInstance() {
        // This stub throws IllegalStateException when init was not called, whereas QMUI throws
        // IllegalAccessError.
        if (instance == null) throw new IllegalStateException("QMUISwipeBackActivityManager.init() was not called");
        return instance;
    }

    /** The activity below the given one, or null. */
    public Activity getPenultimateActivity(Activity current) {
        int i = stack.indexOf(current);
        return i > 0 ? stack.get(i - 1) : null;
    }

    public boolean canSwipeBack() {
        return stack.size() > 1;
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { stack.add(activity); }
    @Override public void onActivityDestroyed(Activity activity) { stack.remove(activity); }
    @Override public void onActivityStarted(Activity activity) { }
    @Override public void onActivityResumed(Activity activity) { }
    @Override public void onActivityPaused(Activity activity) { }
    @Override public void onActivityStopped(Activity activity) { }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
}
