package com.galleza.soulmatch;

/**
 * Page events of a web view that its InKeWebViewClient and InKeWebChromeClient report to the
 * host: loading, title, progress, and when the close button may show. A host takes the ones it
 * needs.
 */
public interface WebViewCallback {
    default void onHideLoading() {
    }

    default void onStartLoading() {
    }

    default void onLoadShareUrl(String url) {
    }

    default void onReceivedTitle(String title) {
    }

    default void onFinish() {
    }

    default void onProgressChanged(int newProgress) {
    }

    default void onShowCloseBtn() {
    }

    default void onInitTitleBar() {
    }
}
