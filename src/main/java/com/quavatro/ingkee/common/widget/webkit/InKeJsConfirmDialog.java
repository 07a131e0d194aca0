/*
 * A two-button dialog that sends cancel clicks, confirm clicks and every dismissal to one
 * OnConfirmDialogListener. Dismissal is reported separately through onDismiss3, in addition to any
 * button callback.
 */
package com.quavatro.ingkee.common.widget.webkit;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.quavatro.ingkee.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.ingkee.common.R;

public class InKeJsConfirmDialog extends InkeDialogTwoButton implements DialogInterface.OnDismissListener {
    protected OnConfirmDialogListener listener;

    public InKeJsConfirmDialog(Context context) {
        super(context);
        // Registers itself so that each dismissal reaches onDismiss3.
        setOnDismissListener(this);
    }

    /**
     * Passing null silences all three callbacks. A later call replaces the earlier listener.
     */
    public void setmOnClickListener(OnConfirmDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (listener != null) {
            listener.onDismiss3(this);
        }

    }

    @Override
    public void onClick(View v) {

        // Clicks on any view other than the two buttons produce no callback.
        int id = v.getId();
        if (id == R.id.btn_cancel) {// 取消
            if (listener != null)
                listener.onCancel(this);
        } else if (id == R.id.btn_confirm) {// 确定
            if (listener != null)
                listener.onConfirm(this);
        }
    }

    public interface OnConfirmDialogListener {
        void onDismiss3(InkeDialogTwoButton dialog);

        void onCancel(InkeDialogTwoButton dialog);

        void onConfirm(InkeDialogTwoButton dialog);
    }
}
