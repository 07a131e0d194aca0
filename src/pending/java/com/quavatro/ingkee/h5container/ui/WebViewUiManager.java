/*
 * Shows web-container alert and confirm dialogs from static helpers: each builds a fresh dialog,
 * fills its text and listener, shows it and reports the show to VdsAgent. A null context returns
 * without showing anything, and any exception thrown while showing is caught and printed, so
 * callers never see it.
 */
package com.quavatro.ingkee.h5container.ui;

import android.app.Dialog;
import android.content.Context;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.quavatro.ingkee.base.ui.dialog.InkeDialogOneButton;

/**
 * InKeWebView ui 统一管理
 */
public class WebViewUiManager {

    public static void showJsAlertDialog(Context context, String title, InkeDialogOneButton.OnConfirmListener listener) {
        if (context == null)
            return;

        InKeJsAlertDialog inKeJsAlertDialog = new InKeJsAlertDialog(context);
        inKeJsAlertDialog.setContent(title);
        inKeJsAlertDialog.setOnConfirmListener(listener);
        // Exceptions from show, such as one for a window that is already gone, are printed and
        // swallowed here.
        try {
            inKeJsAlertDialog.show();
            VdsAgent.showDialog((Dialog) inKeJsAlertDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showJsConfirmDialog(Context context, String title, String content, InKeJsConfirmDialog.OnDialogBtnClickListener listener) {
        if (context == null)
            return;

        InKeJsConfirmDialog inKeJsConfirmDialog = new InKeJsConfirmDialog(context);
        inKeJsConfirmDialog.setTitle(title);
        inKeJsConfirmDialog.setContent(content);
        inKeJsConfirmDialog.setmOnClickListener(listener);
        try {
            inKeJsConfirmDialog.show();
            VdsAgent.showDialog((Dialog) inKeJsConfirmDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
