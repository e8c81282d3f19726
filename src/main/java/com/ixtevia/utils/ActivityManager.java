/*
 * A process-wide singleton that holds activities in the order they were registered. Callers add
 * and remove activities themselves, and getActivityList returns the live list, so changes made
 * through it affect the registry.
 */
package com.ixtevia.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已打开界面的列表
 */
public class ActivityManager {
    private static ActivityManager instance;
    private List<Activity> activityList = new ArrayList<Activity>();

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ActivityManager getInstance() {
        if (instance == null)
            instance = new ActivityManager();
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    public List<Activity> getActivityList() {
        return activityList;
    }
}
