package com.galleza.soulmatch;

/**
 * Progress of a request body being written (UploadProgressBody), reported on the main thread: the
 * bytes written so far, the body length, the fraction done, and the bytes per second since the
 * last report.
 */
public interface UploadProgressCallback {
    void onProgress(long written, long total, float fraction, long speed);
}
