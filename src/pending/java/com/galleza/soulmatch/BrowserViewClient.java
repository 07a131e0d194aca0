/*
 * Steers a WebView's navigation and page lifecycle for a browser screen and reports them to a
 * BrowserCallback. shouldOverrideUrlLoading sorts each URL in turn: tel links go to an external
 * Activity, and URLs UrlUtils.isHttpUrl accepts load in place after the title bar is reset. Alipay
 * links launch outside the app and ask the callback to kill on pause, and URLs registered with
 * Router open native screens. Page start and finish drive loading state, share URL, close button
 * and, for HomePageBackListener callbacks, the back=homepage check. A one-shot flag set through
 * setNeedClearHistory clears history at the next history update.
 */
package com.galleza.soulmatch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.SoftReference;

public class BrowserViewClient extends WebViewClient {
    private static final String TAG = BrowserViewClient.class.getSimpleName();

    private SoftReference<Context> contextRef;
    private SoftReference<BrowserCallback> listenerRef;

    private String pendingUrl;
    /**
     * One-shot flag read and reset by doUpdateVisitedHistory.
     */
    private boolean needClearHistory;

    public BrowserViewClient(Context context, BrowserCallback listener, String url) {
        this.contextRef = new SoftReference<>(context);
        this.listenerRef = new SoftReference<>(listener);
        this.pendingUrl = url;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String content) {
        // Returning true means the app handled the URL and the WebView will not load it; falling
        // to super leaves loading to the WebView.
        if (TextUtils.isEmpty(content)) {
            return super.shouldOverrideUrlLoading(view, content);
        }

        // tel: links not excluded by UrlFilter are sent to ACTION_VIEW, so tel:123 opens whatever
        // Activity handles it; true is returned even if starting it fails.
        if (!UrlFilter.isExcluded(content) && content.startsWith("tel:")) {
            if (contextRef == null || contextRef.get() == null) {
                return super.shouldOverrideUrlLoading(view, content);
            }

            final Context context = contextRef.get();
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(content));
            // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an Activity.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        Uri uri = Uri.parse(content);
        String schema = uri.getScheme();
        // Scheme-less strings, such as a relative path, are left to the WebView.
        if (TextUtils.isEmpty(schema)) {
            return super.shouldOverrideUrlLoading(view, content);
        }

        if (UrlUtils.isHttpUrl(content)) {
            // listenerRef is always set by the constructor, so only its referent needs a null
            // check.
            BrowserCallback callback = listenerRef.get();
            if (callback != null) {
                callback.onInitTitleBar();
            }
            return super.shouldOverrideUrlLoading(view, content);
        }

        if (UrlUtils.isAlipayUri(uri)) {
            if (contextRef == null || contextRef.get() == null) {
                return super.shouldOverrideUrlLoading(view, content);
            }

            try {
                Context context = contextRef.get();
                final Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(uri);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // After the external launch the callback's killOnPause is invoked; if launching
                // throws, the URL falls through to the Router check.
                IntentLauncher.start(context, intent);
                BrowserCallback callback = listenerRef.get();
                if (callback != null) {
                    callback.killOnPause();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 处理内链业务
        Router.Companion router = Router.Companion;
        // Registered internal links are routed only from an Activity context; with a cleared or
        // non-Activity context they fall back to the WebView.
        if (router.isRegistered(content)) {
            final Context context = contextRef.get();
            if (context instanceof Activity) {
                router.route((Activity) context, content, false);
                return true;
            }
        }

        return super.shouldOverrideUrlLoading(view, content);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Runs for every page start, before the listener checks.
        WebViewHelper.prepare(view);
        if (listenerRef == null) {
            super.onPageStarted(view, url, favicon);
            return;
        }

        BrowserCallback callback = listenerRef.get();
        if (callback != null) {
            callback.onStartLoading();
            // The share URL is reported here and again in onPageFinished.
            callback.onLoadShareUrl(url);
            if (callback instanceof HomePageBackListener) {
                handleHomePageProtocol(url);
            }
        }

        super.onPageStarted(view, url, favicon);
    }

    private void handleHomePageProtocol(String url) {
        try {
            Uri uri = Uri.parse(url);
            // Opaque URIs such as mailto:x have no query to read, and getQueryParameter throws on
            // them.
            if (uri.isOpaque()) {
                return;
            }

            // back=homepage 时需要返回首页
            String legacy = uri.getQueryParameter("back");
            // Case-insensitive, so ?back=HomePage gives true; a missing back parameter yields null
            // and therefore false.
            if ("homepage".equalsIgnoreCase(legacy)) {
                // Callers invoke this only when the callback implements HomePageBackListener; the
                // referent is read again here, and any Throwable is ignored.
                HomePageBackListener callback = (HomePageBackListener) listenerRef.get();
                callback.onNeedBackHomePage(true);
            } else {
                HomePageBackListener callback = (HomePageBackListener) listenerRef.get();
                callback.onNeedBackHomePage(false);
            }
        } catch (Throwable e) {
            // 解析失败时忽略
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LogUtil.d("onPageFinished>>" + "url" + url + "\n view.canGoBack()=" + view.canGoBack()
                + " view.canGoBackOrForward(1)=" + view.canGoBackOrForward(1));
        super.onPageFinished(view, url);

        // Runs script in the page that passes the innerText of three elements to
        // window.bliveJs.getShareData; if one element is missing, getElementById returns null and
        // the script throws inside the page without reaching getShareData.
        view.loadUrl("javascript:"
                + "window.bliveJs.getShareData("
                + "document.getElementById('ik_share_title').innerText, "
                + "document.getElementById('ik_share_img').innerText, "
                + "document.getElementById('ik_share_url').innerText"
                + ");");

        // The script runs even when no listener remains; the listener updates follow it.
        if (listenerRef == null) return;
        BrowserCallback callback = listenerRef.get();
        if (callback != null) {
            callback.onHideLoading();
            callback.onLoadShareUrl(url);
            callback.onShowCloseBtn();
            if (callback instanceof HomePageBackListener) {
                handleHomePageProtocol(url);
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Only the loading indicator is hidden here.
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (listenerRef == null) return;

        BrowserCallback callback = listenerRef.get();
        if (callback != null) {
            callback.onHideLoading();
        }
    }

    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
        // The user decides: the positive button calls proceed and the negative one calls cancel; a
        // failure while building or showing the dialog is only logged.
        if (handler == null) {
            return;
        }

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage("是否继续访问");
            builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.proceed();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            builder.create().show();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    /**
     * Takes effect at the next history update, handled in doUpdateVisitedHistory.
     */
    public void setNeedClearHistory(boolean needClearHistory) {
        this.needClearHistory = needClearHistory;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);

        // Cleared after super so the entry just recorded stays current: set the flag, load a page,
        // and once its history updates Back no longer returns to earlier pages; the flag then
        // resets so later loads keep their history.
        if (needClearHistory) {
            needClearHistory = false;
            view.clearHistory();
        }
    }
}
