package com.ixsanix.coupons.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registry of open activities keyed by class simple name. The members are static because some
 * callers use them without an instance.
 */
public class ActivityTaskManager {
    private static ActivityTaskManager instance;
    private static final Map<String, Activity> activities = new LinkedHashMap<>();

    public static synchronized ActivityTaskManager getInstance() {
        if (instance == null) {
            instance = new ActivityTaskManager();
        }
        return instance;
    }

    public static void putActivity(String name, Activity activity) {
        activities.put(name, activity);
    }

    public static void removeActivity(String name) {
        activities.remove(name);
    }

    public static void closeAllActivity() {
        for (Activity activity : new ArrayList<>(activities.values())) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
