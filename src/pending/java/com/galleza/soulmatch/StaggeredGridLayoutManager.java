/*
 * Keeps one process-wide disk cache of string values, built under the app files path on the first
 * get of a memoized supplier and reused afterwards; putCache and getCache both delegate to it.
 */
package com.galleza.soulmatch;

import android.content.Context;

import com.quavatro.ingkee.base.utils.guava.Suppliers;

import java.io.File;

public class StaggeredGridLayoutManager {
    private static final ValueSupplier<DiskCache> cacheSupplier = Suppliers.threadSafe(Suppliers.memoize(new ValueSupplier<DiskCache>() {
        @Override
        public DiskCache get() {
            return createCache();
        }

        public DiskCache createCache() {
            final String cacheDir = StaggeredGridLayoutManager.getCacheDirectory(GlobalContext.getAppContext());
            return new DiskCache(new File(cacheDir));
        }
    }));

    public static String getCacheDirectory(Context context) {
        // The name is appended without a separator, so ".../files" becomes ".../filesHttpCache", a
        // sibling of the files directory.
        return context.getFilesDir().getAbsolutePath().concat("HttpCache");
    }

    public static void putCache(String key, String content) {
        cacheSupplier.get().put(key, content);
    }

    public static String getCache(String key) {
        return cacheSupplier.get().get(key);
    }

}
