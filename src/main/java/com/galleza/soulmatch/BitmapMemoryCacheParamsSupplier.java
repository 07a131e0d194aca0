/*
 * Supplies the Fresco bitmap memory cache limits, sized from the app's per-process memory class,
 * and recomputes them on each get().
 */
package com.galleza.soulmatch;

import android.app.ActivityManager;
import android.util.Log;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

class BitmapMemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {

    private static final int MAX_SIZE_MAX = 20971520;

    private final ActivityManager activityManager;

    @Override
    public MemoryCacheParams get() {
        return getCacheParams();
    }

    BitmapMemoryCacheParamsSupplier(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    public MemoryCacheParams getCacheParams() {
        int maxCacheSize = computeMaxCacheSize();
        if (GlobalContext.isDebuggable()) {
            Log.e("BitmapMemoryCache", "maxCacheSize = " + maxCacheSize);
        }
        // The size is the only computed limit; entries are capped at 256 and the remaining limits
        // are left at Integer.MAX_VALUE.
        return new MemoryCacheParams(maxCacheSize, 256, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    private int computeMaxCacheSize() {
        // The memory class is in megabytes, so multiplying by 1048576 gives bytes; a class of 128
        // gives 134217728.
        int maxMemory = Math.min(this.activityManager.getMemoryClass() * 1048576, Integer.MAX_VALUE);
        // Below 32 MiB the cache gets 4 MiB and below 64 MiB it gets 6 MiB. Otherwise it gets a
        // fifth of memory capped at 20 MiB, so 134217728 / 5 = 26843545 is cut to 20971520.
        if (maxMemory < 33554432) {
            return 4194304;
        }

        if (maxMemory < 67108864) {
            return 6291456;
        }
        return Math.min(maxMemory / 5, MAX_SIZE_MAX);
    }

}
