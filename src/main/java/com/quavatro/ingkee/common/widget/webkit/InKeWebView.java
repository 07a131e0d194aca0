package com.quavatro.ingkee.common.widget.webkit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.galleza.soulmatch.WebJsListener;

/**
 * The app's web view. Pages reach the app through SoulmatchJavaScript, registered under its
 * bridge name; actions it does not know go on to the older InKeJavaScript protocol (jsBridge),
 * whose actions are reported to the listener set with setJsListener.
 */
public class InKeWebView extends WebView {

    private final InKeJavaScript jsBridge;

    public InKeWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public InKeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        jsBridge = new InKeJavaScript(this, context);
        SoulmatchJavaScript soulmatchJs = new SoulmatchJavaScript(this);
        addJavascriptInterface(soulmatchJs, soulmatchJs.getBridge());
    }

    public InKeJavaScript getJsBridge() {
        return jsBridge;
    }

    /**
     * Null detaches the host.
     */
    public void setJsListener(WebJsListener listener) {
        jsBridge.setJsListener(listener);
    }
}
