package com.galleza.soulmatch;

import java.io.File;

/**
 * Hears one update package download. Every step does nothing unless overridden; onFinished
 * returns whether the finished file may be installed.
 */
public interface DownloadCallback {

    default void onStart() {
    }

    /**
     * @param progress done part, 0..1
     * @param total    size of the whole file in bytes
     */
    default void onProgress(float progress, long total) {
    }

    default boolean onFinished(File file) {
        return true;
    }

    default void onError(Throwable throwable) {
    }
}
