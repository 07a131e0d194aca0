/*
 * The page's pending file pick is kept in filePathCallback from onShowFileChooser until the host
 * activity forwards its result to onActivityResult. The host must make that call itself, or the
 * page never gets an answer.
 */
package com.galleza.soulmatch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Reports a page's title and progress to its host, and lets the page pick a file through the
 * host activity (the pick comes back to onActivityResult).
 */
public class InKeWebChromeClient extends WebChromeClient {

    /**
     * The host matches its activity results against this code before passing them on.
     */
    public static final int REQUEST_FILE_CHOOSER = 0x1002;

    private final Activity activity;
    private final WebViewCallback callback;
    private ValueCallback<Uri[]> filePathCallback;

    public InKeWebChromeClient(Activity activity, WebViewCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // A null title is not passed on, and without a callback nothing is reported.
        if (callback != null && title != null) {
            callback.onReceivedTitle(title);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (callback != null) {
            callback.onProgressChanged(newProgress);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        if (activity == null) {
            return false;
        }
        // A pick that is still pending is answered with null before the new one replaces it, so
        // the earlier callback still gets one answer.
        if (this.filePathCallback != null) {
            this.filePathCallback.onReceiveValue(null);
        }
        this.filePathCallback = filePathCallback;
        Intent intent = fileChooserParams.createIntent();
        // If the chooser cannot start, the callback is dropped and false tells the WebView that no
        // chooser was shown.
        try {
            activity.startActivityForResult(intent, REQUEST_FILE_CHOOSER);
        } catch (Exception e) {
            this.filePathCallback = null;
            return false;
        }
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host can forward every result here, because other request codes and results with no
        // pending pick are ignored.
        if (requestCode != REQUEST_FILE_CHOOSER || filePathCallback == null) {
            return;
        }
        filePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
        // Clearing it means a repeated result cannot answer the same callback twice.
        filePathCallback = null;
    }
}
