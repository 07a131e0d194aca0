package com.galleza.soulmatch

/**
 * Page events of a web view that its InKeWebViewClient and InKeWebChromeClient report to the
 * host: loading, title, progress, and when the close button may show.
 */
interface WebViewCallback {
    fun onHideLoading() {}

    fun onStartLoading() {}

    fun onLoadShareUrl(url: String) {}

    fun onReceivedTitle(title: String) {}

    fun onFinish() {}

    fun onProgressChanged(newProgress: Int) {}

    fun onShowCloseBtn() {}

    fun onInitTitleBar() {}
}
