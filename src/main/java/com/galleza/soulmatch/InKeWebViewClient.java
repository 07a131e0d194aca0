package com.galleza.soulmatch;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Reports a page's loading to its host: loading starts, ends (with the url that a share would
 * use), and whether the close button may show. from names where the page was opened from.
 */
public class InKeWebViewClient extends WebViewClient {

    private final Context context;
    private final WebViewCallback callback;
    private final String from;
    private boolean needClearHistory;

    public InKeWebViewClient(Context context, WebViewCallback callback, String from) {
        this.context = context;
        this.callback = callback;
        this.from = from;
    }

    /**
     * The history is cleared once the next page has loaded, e.g. after a sign-in reloads the page.
     */
    public void setNeedClearHistory(boolean needClearHistory) {
        this.needClearHistory = needClearHistory;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (callback != null) {
            callback.onStartLoading();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (needClearHistory) {
            needClearHistory = false;
            view.clearHistory();
        }
        if (callback != null) {
            callback.onHideLoading();
            if (url != null) {
                callback.onLoadShareUrl(url);
            }
            callback.onShowCloseBtn();
        }
    }
}
