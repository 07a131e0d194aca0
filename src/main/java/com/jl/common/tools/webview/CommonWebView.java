/*
 * Wraps an Android WebView, created here or passed in, with fixed settings, JLWebChromeClient for
 * JavaScript dialogs, and a page client. That client logs load events and reports them to a
 * LoadCallback. A page start arms an optional timeout timer, and a page finish or load error
 * cancels it; if the timer runs out, the TimeOutCallback fires. Both constructors run the same
 * initialization. A client passed later to setWebViewClient replaces this one, dropping the
 * logging and timer handling.
 */
package com.jl.common.tools.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jl.common.event.EventsApi;
import com.jl.common.proxy.Pair;
import com.jl.common.tools.Logger;

import java.util.Locale;

/**
 *
 * SDK使用的内置WebView
 *
 */
public class CommonWebView {

    private WebView webView;
    private LoadCallback loadCallback;

    /**
     * Timeout in milliseconds: 20 * 1000 gives 20 seconds. It is read only when a new timer is
     * built.
     */
    private long millisInFuture = 20 * 1000; // 默认20秒超时 不可能一直白屏
    /**
     * One-second tick interval. The ticks do nothing, and only the finish matters.
     */
    private final long countDownInterval = 1 * 1000;
    /**
     * Non-null only while a timeout is armed.
     */
    private CountDownTimer countDownTimer;
    private TimeOutCallback timeOutCallback;

    /**
     *
     * 构造函数
     *
     * @param context Context
     */
    public CommonWebView(Context context) {
        webView = new WebView(context);
        initWebView();
    }

    public CommonWebView(WebView webView) {
        this.webView = webView;
        initWebView();
    }

    /**
     *
     * 初始化WebView
     *
     */
    private void initWebView() {
        initWebViewSettings();
        initWebViewClient();
        // The chrome client is installed last so page alert, confirm and prompt calls show native
        // dialogs.
        setWebChromeClient(new JLWebChromeClient());
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
        // The event is logged when the load is requested, before any page callback runs.
        EventsApi.log("web_pop", new Pair("url", url));
    }

    /**
     *
     * 初始化WebView Settings
     *
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViewSettings() {
        WebSettings webSettings = webView.getSettings();
        // 设置与JS交互的权限
        webSettings.setJavaScriptEnabled(true);
        // 设置允许JS 弹窗
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置允许访问文件数据
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        // LOAD_NO_CACHE always fetches from the network; setCacheMode can change this afterwards.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
        webSettings.setDomStorageEnabled(true);
    }

    /**
     *
     * 初始化WebViewClient
     *
     */
    private void initWebViewClient() {
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.info("JL_SDK_TOOLS", "页面加载开始:%s", url);

                // The timer is armed before the start callback runs. A second page start while the
                // timer is armed keeps that timer rather than restarting it.
                startTimer();
                if (loadCallback != null) {
                    loadCallback.loadStart();
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                Logger.info("JL_SDK_TOOLS", "页面加载完成:%s", url);

                // Cancelling here means a page that finishes within millisInFuture never triggers
                // loadTimeOut.
                stopTimer();
                if (loadCallback != null) {
                    loadCallback.loadFinish();
                }
                EventsApi.log("web_loaded", new Pair("url", url));
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // An error also disarms the timeout, so the caller gets loadError rather than
                // loadTimeOut for this failure.
                stopTimer();
                Logger.error("JL_SDK_ERROR", "页面加载错误, errorCode:%d, description:%s, failingUrl:%s", errorCode, description, failingUrl);
                if (loadCallback != null) {
                    // The message is built with the device locale and carries the same text as the
                    // log line.
                    loadCallback.loadError(String.format(Locale.getDefault(), "页面加载错误, errorCode:%d, description:%s, failingUrl:%s", errorCode, description, failingUrl));
                }

                EventsApi.log("web_fail", new Pair("url", failingUrl), new Pair("des", description));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Defers to the default behaviour, which lets the WebView load the URL itself.
                return super.shouldOverrideUrlLoading(webView, url);
            }
        });
    }

    /**
     *
     * 设置WebView 交互事件
     *
     * @param object 交互事件对象
     * @param name 对象名称
     */
    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    /**
     *
     * 设置是否允许JS交互
     *
     * @param flag 是否允许
     */
    public void setJavaScriptEnabled(boolean flag) {
        webView.getSettings().setJavaScriptEnabled(flag);
    }

    /**
     *
     * 设置缓存
     *
     * @param mode 缓存Mode
     */
    public void setCacheMode(int mode) {
        webView.getSettings().setCacheMode(mode);
    }

    /**
     *
     * 设置WebViewClient
     *
     * @param webViewClient WebViewClient
     */
    public void setWebViewClient(WebViewClient webViewClient) {
        // A null client is ignored and the current one stays. A non-null client replaces the
        // logging client built in initWebViewClient.
        if (webViewClient == null) {
            return;
        }
        webView.setWebViewClient(webViewClient);
    }

    /**
     *
     * 设置WebChromeClient
     *
     * @param webChromeClient WebChromeClient
     */
    public void setWebChromeClient(WebChromeClient webChromeClient) {
        if (webChromeClient == null) {
            return;
        }
        webView.setWebChromeClient(webChromeClient);
    }

    /**
     *
     * 获取内置WebView
     *
     * @return 内置WebView
     */
    public WebView getWebView() {
        return webView;
    }

    /**
     *
     * WebView加载回调
     *
     */
    public interface LoadCallback {
        /**
         *
         * 页面加载开始
         *
         */
        void loadStart();

        /**
         *
         * 页面加载错误时的回调
         *
         */
        void loadError(String description);

        /**
         *
         * 页面加载完成回调
         *
         */
        void loadFinish();
    }

    /**
     *
     * WebView加载回调
     *
     * @param loadCallback
     */
    public void setLoadCallback(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    /**
     *
     * 恢复WebView
     *
     */
    public void onResume() {
        webView.onResume();
    }

    /**
     *
     * 暂停WebView
     *
     */
    public void onPause() {
        webView.onPause();
    }

    public void setTimeOut(int time) {
        // Zero is allowed. The value is in milliseconds and applies only to a timer created after
        // this call, so an armed timer keeps its old duration.
        if (time < 0) {
            throw new IllegalArgumentException("timeout can not be negative");
        }
        millisInFuture = time;
    }

    /**
     *
     * WebView请求超时回调
     *
     */
    public interface TimeOutCallback {
        /**
         *
         * WebView请求超时回调
         *
         */
        void loadTimeOut();
    }

    public void setTimeOutCallback(TimeOutCallback callback) {
        timeOutCallback = callback;
    }

    private void startTimer() {
        // Without a timeout callback, no timer is created at all.
        if (timeOutCallback == null) {
            return;
        }

        // Only one timer exists at a time. stopTimer sets it back to null, so the next page start
        // builds a fresh timer with the current millisInFuture.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
                @Override
                public void onTick(long millisUntilFinished) {
                }
                @Override
                public void onFinish() {
                    // Checked again because the callback may have been cleared while the timer was
                    // running.
                    if (timeOutCallback != null) {
                        timeOutCallback.loadTimeOut();
                    }
                }
            };
            countDownTimer.start();
        }
    }

    private void stopTimer() {
        // Returns early when no timeout callback is set, matching the guard in startTimer.
        if (timeOutCallback == null) {
            return;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
