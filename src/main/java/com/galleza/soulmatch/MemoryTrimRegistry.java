/*
 * Holds a set of Fresco MemoryTrimmable objects and forwards Android memory-pressure callbacks to
 * each one. The trim type depends on whether the app's process is showing, choosing the foreground
 * or background low-memory variant. Registration, removal and the fan-out share one lock, so the
 * set is not changed mid-iteration from another thread.
 */
package com.galleza.soulmatch;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;

import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.quavatro.ingkee.base.utils.android.Processes;

import java.util.HashSet;
import java.util.Set;

class MemoryTrimRegistry implements MemoryTrimmableRegistry, ComponentCallbacks2 {

    private final Object lock = new Object();
    /**
     * A HashSet, so registering the same object twice keeps one entry and one trim call.
     */
    private final Set<MemoryTrimmable> trimmables = new HashSet<MemoryTrimmable>();


    @Override
    public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
        synchronized (lock) {
            trimmables.add(trimmable);
        }
    }

    @Override
    public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
        synchronized (lock) {
            trimmables.remove(trimmable);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
    }

    @Override
    public void onLowMemory() {
        final Context context = GlobalContext.getAppContext();
        final MemoryTrimType type = Processes.isProcessShowing(context, context.getPackageName())
                ? MemoryTrimType.OnSystemLowMemoryWhileAppInForeground
                : MemoryTrimType.OnSystemLowMemoryWhileAppInBackground;
        // Trimming runs while the lock is held, so registrations from other threads wait until
        // every trimmable has finished.
        synchronized (lock) {
            for (MemoryTrimmable trimmable : trimmables) {
                trimmable.trim(type);
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // TRIM_MEMORY_MODERATE is 60, so levels such as RUNNING_CRITICAL (15) or BACKGROUND (40)
        // are ignored, while MODERATE and COMPLETE (80) trim exactly as onLowMemory does.
        if (level < ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            return;
        }
        onLowMemory();
    }
}
