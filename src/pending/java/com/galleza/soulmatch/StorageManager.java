/*
 * Keeps a registry of storage directories and applies expiry cleanup (120-day retention) to each
 * one when it is first registered. Also provides a directory-creation helper and records the
 * class-load time. Static initializers run in textual order, so the list and the cleaner exist
 * before the static block registers the cleaner's own resolver.
 */
package com.galleza.soulmatch;

import android.util.Log;

import com.quavatro.ingkee.storage.DiscardStorageClear;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class StorageManager {
    private final static List<StorageDirectory> listeners = new LinkedList<StorageDirectory>();
    private final static DiscardStorageClear discardStorage = new DiscardStorageClear(120, TimeUnit.DAYS);

    static {
        addListener(discardStorage.storageResolver);
    }

    public static void addListener(StorageDirectory fileUtils) {
        // Duplicates are skipped via equals, so cleanup runs at most once per distinct entry.
        if (!listeners.contains(fileUtils)) {
            listeners.add(fileUtils);

            // The cleaner's own resolver is registered but never cleared against itself.
            if (fileUtils != discardStorage.storageResolver) {
                if (StorageDirectory.isAvailable()) {
                    discardStorage.clearExpired(fileUtils);
                }
            }
        }
    }

    static File ensureDirExists(File dir) {
        if (!dir.exists() || !dir.isDirectory()) {
            // Tries mkdir first, then mkdirs for missing parents. Failure is only logged, and the
            // directory is returned regardless.
            if (!dir.mkdir()) {
                if (!dir.mkdirs()) {
                    Log.w("InkeStorageManager", "makeSureDirExists: mkdir failed, dir = " + dir);
                }
            }
        }
        return dir;
    }

    /**
     * Captured after the static block has run, so it marks class loading rather than the first
     * call.
     */
    private final static long loadedAtMillis = System.currentTimeMillis();
    public static long getLoadTime() {
        return loadedAtMillis;
    }
}
