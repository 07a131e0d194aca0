package com.galleza.soulmatch;

import java.io.File;

/**
 * Whether players may read media from the disk cache that CacheUtils keeps under the app's cache
 * folder.
 */
public final class CacheConfig {
    private static final CacheConfig INSTANCE = new CacheConfig();

    private CacheConfig() {
    }

    public static CacheConfig getInstance() {
        return INSTANCE;
    }

    /** On while the app has a cache folder to keep the files in. */
    public boolean isCacheEnabled() {
        File dir = GlobalContext.getAppContext().getCacheDir();
        return dir != null && dir.isDirectory();
    }
}
