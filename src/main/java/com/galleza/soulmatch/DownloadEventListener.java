package com.galleza.soulmatch;

/**
 * Hears one download's events; each does nothing unless overridden.
 */
public abstract class DownloadEventListener {

    public void onTaskStart(String msg) {
    }

    public void onProgress(DownloadResult progress) {
    }

    public void onFinish(DownloadResult finished) {
    }

    public void onFailure(DownloadResult result, String msg, Exception e) {
    }
}
