/*
 * Callbacks for a log upload's start, progress, result URL and errors.
 */
package com.galleza.soulmatch;

public interface LogUploadListener {
    void onUploadStart();

    void onProgress(long current, long max);

    void onUploaded(String url);

    void onError(int errorCode, String errorMsg);
}
