/*
 * One shared instance holds a stack of activities: addActivity pushes one, currentActivity peeks
 * at the latest, and finishActivity removes one and finishes it unless it is already finishing.
 */
package com.example.threelibrary;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of open activities: each DActivity adds itself on create and leaves on destroy.
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activities = new Stack<>();

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public Activity currentActivity() {
        // Checks for empty first because lastElement throws on an empty stack, so callers get null
        // instead.
        return activities.isEmpty() ? null : activities.lastElement();
    }
}
