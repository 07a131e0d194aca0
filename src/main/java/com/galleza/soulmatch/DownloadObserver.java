/*
 * Defines the callbacks a download reports through: subclasses must handle start, success and
 * failure, while progress, URL change and cancel default to doing nothing. EMPTY is a shared
 * instance that ignores every callback.
 */
package com.galleza.soulmatch;

public abstract class DownloadObserver {

    /**
     * Empty Listener
     */
    public static final DownloadObserver EMPTY = new DownloadObserver() {
        @Override
        public void onStart(DownloadInfo request) {
            // do nothing
        }

        @Override
        public void onSuccess(DownloadInfo request) {
            // do nothing
        }

        @Override
        public void onFailure(DownloadInfo request, String response, Exception ex) {
            // do nothing
        }
    };


    public abstract void onStart(DownloadInfo request);

    public abstract void onSuccess(DownloadInfo request);

    /**
     * The failure callback gets the response text as well as the exception.
     */
    public abstract void onFailure(DownloadInfo request, String response, Exception ex);

    public void onProgress(DownloadInfo request) {
        // do nothing
    }

    public void onUrlChanged(String url) {
        // do nothing
    }

    public void onCancel(DownloadInfo request) {
        //do nothing
    }
}
