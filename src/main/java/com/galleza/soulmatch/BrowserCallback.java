/*
 * Events a browser screen receives from its WebView clients: progress, title, loading state, share
 * URL, close, title-bar reset and pause handling.
 */
package com.galleza.soulmatch;

public interface BrowserCallback {
    void onProgressChanged(int newProgress);
    void onReceivedTitle(String title);
    void onFinish();

    void onShowCloseBtn();
    void onStartLoading();
    void onHideLoading();
    void onLoadShareUrl(String url);

    void onInitTitleBar();

    void killOnPause();
}
