/*
 * Supplies page information. The title is the app's version name, looked up once and cached. The
 * URL is the current activity's local class name, and the thumbnail resource comes from
 * ThumbConfig. The constructor registers lifecycle callbacks that keep the activity reference
 * current, and getUrl reads that reference.
 */
package com.galleza.soulmatch;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

/**
 * Tracks the latest activity seen by a create, start, resume or pause callback through a weak reference, so this
 * provider does not keep the activity alive.
 */
public class CurrentActivityInfoProvider implements PageInfoProvider {
    /**
     * Filled on the first successful lookup. While it is null or empty, every getTitle call
     * queries the package manager again.
     */
    String cachedVersionName;

    @Override
    public String getTitle() {
        if (!TextUtils.isEmpty(cachedVersionName)) {
            return cachedVersionName;
        }
        try {
            PackageInfo pinfo = GlobalContext.getApplication().getPackageManager()
                    .getPackageInfo(GlobalContext.getApplication().getPackageName(), 0);
             cachedVersionName  = pinfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the package lookup throws NameNotFoundException, the cached value is returned, which
        // may still be null.
        return cachedVersionName;
    }

    @Override
    public String getUrl() {
        // Returns an empty string when no activity has been recorded or the referenced activity
        // has been collected.
        return  activityRef != null && activityRef.get() != null ? activityRef.get().getLocalClassName() : "";
    }

    @Override
    public Integer getThumbResId() {
        return ThumbConfig.thumbResId();
    }

    private WeakReference<Activity> activityRef;

    private void setCurrentActivity(Activity activity) {
        if (activityRef == null) {
            activityRef = new WeakReference<>(activity);
        } else {
            // The existing reference is kept when it already points to this activity. Otherwise it
            // is replaced, which also covers a referent that was collected, since get() then
            // returns null.
            activityRef = activityRef.get() == activity ? activityRef
                    : new WeakReference<>(activity);
        }
    }

    private void clearCurrentActivity(Activity activity) {
        // Clears only when the destroyed activity is the tracked one. If B is current and A is
        // destroyed, B stays current.
        if (activityRef != null && activityRef.get() == activity) {
            activityRef = null;
        }
    }

    public CurrentActivityInfoProvider(Application application) {
        // Create, start, resume and pause callbacks record their activity. Stop and save state
        // leave the current activity as it is, and destroy clears it when it is current.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                setCurrentActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                setCurrentActivity(activity);

            }

            @Override
            public void onActivityResumed(Activity activity) {
                setCurrentActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                setCurrentActivity(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                clearCurrentActivity(activity);
            }
        });
    }
}
