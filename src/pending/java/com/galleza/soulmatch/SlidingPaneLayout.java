package com.galleza.soulmatch;

/**
 * Download callbacks. EMPTY is a shared no-op instance to pass where no listener is wanted.
 */
public abstract class SlidingPaneLayout {

    /**
     * Empty Listener
     */
    public static final SlidingPaneLayout EMPTY = new SlidingPaneLayout() {
        @Override
        public void onStart(DownloadRequest request) {
            // do nothing
        }

        @Override
        public void onSuccess(DownloadRequest request) {
            // do nothing
        }

        @Override
        public void onFailure(DownloadRequest request, String response, Exception ex) {
            // do nothing
        }
    };


    public abstract void onStart(DownloadRequest request);

    public abstract void onSuccess(DownloadRequest request);

    public abstract void onFailure(DownloadRequest request, String response, Exception ex);

    /**
     * The remaining callbacks are optional and do nothing unless overridden.
     */
    public void onProgress(DownloadRequest request) {
        // do nothing
    }

    public void onUrlChanged(String url) {
        // do nothing
    }

    public void onCancel(DownloadRequest request) {
        //do nothing
    }
}
