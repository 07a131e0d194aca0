/*
 * Answers page JavaScript alert, confirm and prompt calls with native AlertDialogs built on the
 * WebView's context. Each handler returns true, which takes over the dialog, so every path ends in
 * confirm or cancel on the JsResult. The dialogs cannot be cancelled, which keeps the user on
 * those buttons while the page's script waits.
 */
package com.jl.common.tools.webview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

public class JLWebChromeClient extends WebChromeClient {
    /**
     * The constructor is package-private, so only code in this package, such as CommonWebView, can
     * create this client.
     */
    JLWebChromeClient() {
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle("对话框").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.confirm();
            }
        });
        // Back presses and outside taps do nothing, so the page's alert stays blocked until the
        // positive button is pressed.
        builder.setCancelable(false);
        builder.create().show();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle("对话框").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.confirm();
            }
        }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The neutral button answers the page's confirm with false.
                result.cancel();
            }
        });
        // Any cancel of the dialog also answers the page with false.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                result.cancel();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle("对话框").setMessage(message);
        final EditText editText = new EditText(view.getContext());
        editText.setSingleLine();
        // The page's default value prefills the field. Confirm returns the edited text, and cancel
        // makes the script's prompt call return null.
        editText.setText(defaultValue);
        builder.setView(editText).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.confirm(editText.getText().toString());
            }
        }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.cancel();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
        return true;
    }
}
