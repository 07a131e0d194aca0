/*
 * Keeps weak references to activities keyed by class name, so they can be looked up or finished by
 * name without holding them in memory. recordActivity adds an entry and sweeps out cleared ones
 * under the instance lock. removeActivity drops a key, and finishActivity combines lookup, finish
 * and removal. At most one entry exists per class name.
 */
package com.quavatro.ingkee.autotrack.monitor.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.quavatro.ingkee.autotrack.utils.AutoTrackLogger;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * activity存储管理
 */

public class ActivityCollections {

    private static volatile ActivityCollections sInstance;

    /**
     * Keys come from Class.getName(); the values are weak, so an entry can outlive its activity
     * until the next recordActivity sweep.
     */
    private Map<String, ActivityRef> mActivityRefs = new HashMap<>();

    private ActivityCollections() {

    }

    public static ActivityCollections getInstance() {
        synchronized (ActivityCollections.class) {
            if (sInstance == null) {
                sInstance = new ActivityCollections();
            }
            return sInstance;
        }
    }

    /**
     * 判断activity是否已记录
     */
    public boolean isActivityActive(String activity) {
        // Tests only the key, so a class whose activity was collected still reads as active until
        // a sweep removes it.
        return (sInstance != null && mActivityRefs != null
                && mActivityRefs.containsKey(activity));
    }

    /**
     * 根据activity名获取
     */
    public Activity getActivityByName(String activity) {
        if (sInstance == null) {
            return null;
        }
        // Scans the values and compares each live activity's class name instead of looking up the
        // key; cleared references are skipped.
        Collection<ActivityRef> activityRefs = mActivityRefs.values();
        if (activityRefs == null || activityRefs.isEmpty()) {
            return null;
        }
        for (ActivityRef activityRef : activityRefs) {
            Activity activity1 = activityRef.get();
            if (activity1 != null && TextUtils.equals(activity, activity1.getClass().getName())) {
                return activity1;
            }
        }
        return null;
    }

    /**
     * 记录activity
     */
    public void recordActivity(Activity activity) {
        synchronized (this) {
            if (activity != null) {
                String key = activity.getClass().getName();
                AutoTrackLogger.i("recordActivity(key=" + key + ")");

                // A live entry for the same class is kept, so a second instance of that class is
                // not recorded while the first is alive; a cleared entry is replaced.
                if (!mActivityRefs.containsKey(key) || mActivityRefs.get(key).get() == null) {
                    mActivityRefs.put(key, new ActivityRef(activity));
                }

                // Keys are gathered first and removed afterwards, because removing inside the
                // keySet loop would make the HashMap iterator throw
                // ConcurrentModificationException.
                List<String> expires = new ArrayList<>();
                for (String name : mActivityRefs.keySet()) {
                    ActivityRef ref = mActivityRefs.get(name);
                    if (ref.get() == null) {
                        expires.add(name);
                    } else {
                        AutoTrackLogger.d("Exist Activity : " + name);
                    }
                }
                for (String name : expires) {
                    mActivityRefs.remove(name);
                }
            }
        }
    }

    public void removeActivity(String key) {
        synchronized (this) {
            AutoTrackLogger.i("removeActivity(key=" + key + ")");
            mActivityRefs.remove(key);
        }
    }

    public void finishActivity(String activityName) {
        Activity activity = getActivityByName(activityName);
        if (activity != null) {
            AutoTrackLogger.d("finish activity : " + activity.toString());
            // finish only requests closing, so the entry is removed at once rather than left until
            // the reference clears.
            activity.finish();
            removeActivity(activityName);
        }
    }

    class ActivityRef extends WeakReference<Activity> {

        public ActivityRef(Activity referent) {
            super(referent);
        }

        public ActivityRef(Activity referent, ReferenceQueue<? super Activity> q) {
            super(referent, q);
        }

        @Override
        public String toString() {
            // Shows the activity while it is alive, otherwise the default reference text.
            Activity activity = this.get();
            if (activity != null) {
                return activity.toString();
            }
            return super.toString();
        }
    }
}
