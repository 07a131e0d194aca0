package com.quavatro.ingkee.ikdnsoptimize.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Whether the app is in the foreground: some activity of it is started. A listener hears each
 * change, and at once the foreground state found when it is attached.
 */
public final class AppStatusHelper {
    private static volatile boolean foreground;

    public interface AppStatusChangedListener {
        void onChanged(boolean isForeground);
    }

    private AppStatusHelper() {
    }

    public static boolean isForeground() {
        return foreground;
    }

    public static void attach(Application application, AppStatusChangedListener listener) {
        // Activities started before the attach are not counted; the process importance tells
        // whether one of them is showing.
        boolean visible = isProcessInForeground(application);
        if (visible) {
            foreground = true;
        }
        application.registerActivityLifecycleCallbacks(new StartedCounter(visible ? 1 : 0, listener));
        if (visible) {
            listener.onChanged(true);
        }
    }

    private static boolean isProcessInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid()) {
                    return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    private static final class StartedCounter implements Application.ActivityLifecycleCallbacks {
        private final AppStatusChangedListener listener;
        private final Set<Activity> counted = new HashSet<>();
        private boolean assumed;
        private int started;

        StartedCounter(int started, AppStatusChangedListener listener) {
            this.started = started;
            this.assumed = started > 0;
            this.listener = listener;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            counted.add(activity);
            if (assumed) {
                // This activity takes the place of the one assumed at attach.
                assumed = false;
                return;
            }
            if (started++ == 0) {
                foreground = true;
                listener.onChanged(true);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (!counted.remove(activity)) {
                // Started before the attach; only the assumed one is in the count.
                if (!assumed) {
                    return;
                }
                assumed = false;
            }
            if (started > 0 && --started == 0) {
                foreground = false;
                listener.onChanged(false);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
