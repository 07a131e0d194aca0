package com.galleza.soulmatch;

/**
 * Releases what the process holds for its whole life once the components have terminated.
 */
public final class ResourceCleaner {

    private ResourceCleaner() {
    }

    public static void releaseAll() {
        SharedExecutors.IO_POOL.get().shutdown();
        SharedExecutors.COMPUTATION_POOL.get().shutdown();
    }
}
