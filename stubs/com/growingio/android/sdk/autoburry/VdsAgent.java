package com.growingio.android.sdk.autoburry;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Toast;

/**
 * Stand-in for GrowingIO's VdsAgent (analytics auto-instrumentation SDK, not served by any
 * registry). The app calls it after it has already done the work itself (shown the dialog or
 * toast, set the chrome client, handled the click); GrowingIO only records these, so here each
 * call records nothing.
 */
public class VdsAgent {
    private VdsAgent() {
    }

    public static void onClick(Object handler, View view) {
    }

    public static void onItemClick(Object handler, AdapterView<?> parent, View view, int position, long id) {
    }

    public static void onBroadcastReceiver(Object receiver, Context context, Intent intent) {
    }

    public static void onNewIntent(Object activity, Intent intent) {
    }

    public static void setWebChromeClient(WebView webView, WebChromeClient client) {
    }

    public static void showDialog(Dialog dialog) {
    }

    public static void showToast(Toast toast) {
    }
}
