/*
 * Shows a one-button dialog that is its own dismiss listener. When the dialog is dismissed, it
 * calls the mOnConfirmListener inherited from InkeDialogOneButton if one is set, so a dismissal
 * counts as a confirm.
 */
package com.quavatro.ingkee.h5container.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.quavatro.ingkee.base.ui.dialog.InkeDialogOneButton;

public class InKeJsAlertDialog extends InkeDialogOneButton implements DialogInterface.OnDismissListener {

    public InKeJsAlertDialog(Context context) {
        super(context);

        setOnDismissListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dialog == null)
            return;

        if (mOnConfirmListener != null)
            mOnConfirmListener.onConfirm(this);
    }
}
