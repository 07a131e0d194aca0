package com.wellara.core.network.http;

/**
 * Progress of an upload made by IKNetworkManager.putAsyncHttp.
 */
public interface ProgressListener {

    void onStart();

    /**
     * @param percent currentSize * 100 / totalSize
     */
    void onProgress(long currentSize, long totalSize, boolean isDone, int percent);

    void onFailure(int code, String message);

    void onFinished();
}
