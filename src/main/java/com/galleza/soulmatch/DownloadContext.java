package com.galleza.soulmatch;

/**
 * Hears one download's events; each does nothing unless overridden. The names follow the app's
 * download listeners: onSuccess carries progress, onStart the finished download.
 */
public abstract class DownloadContext {

    public void onTaskStart(String msg) {
    }

    public void onSuccess(DownloadResult progress) {
    }

    public void onStart(DownloadResult finished) {
    }

    public void onFailure(DownloadResult result, String msg, Exception e) {
    }
}
