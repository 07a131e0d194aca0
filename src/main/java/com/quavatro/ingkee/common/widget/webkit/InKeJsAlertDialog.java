/*
 * A one-button dialog that reports every dismissal, however it happens, to the inherited
 * listener's onConfirm.
 */
package com.quavatro.ingkee.common.widget.webkit;

import android.content.Context;
import android.content.DialogInterface;

import com.quavatro.ingkee.base.ui.dialog.InkeDialogOneButton;

/**
 * Function: 自定义InKe Dialog，关闭时回调监听
 */
public class InKeJsAlertDialog extends InkeDialogOneButton implements DialogInterface.OnDismissListener {

    public InKeJsAlertDialog(Context context) {
        super(context);
        setOnDismissListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dialog == null) return;
        // Without a listener, dismissal has no further effect.
        if (listener != null) {
            listener.onConfirm(this);
        }
    }
}
