/*
 * Shows a two-button dialog that passes its cancel and confirm clicks, and its dismissal, to one
 * listener set from outside. The constructor makes the dialog its own dismiss listener, so the
 * outside listener hears of each dismissal while no other dismiss listener replaces it. With no
 * listener set, clicks and dismissal do nothing here.
 */
package com.quavatro.ingkee.h5container.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quavatro.ingkee.base.ui.R;
import com.quavatro.ingkee.base.ui.dialog.InkeDialogTwoButton;

public class InKeJsConfirmDialog extends InkeDialogTwoButton implements DialogInterface.OnDismissListener {

    public InKeJsConfirmDialog(Context context) {
        super(context);

        // Registering here ties dismissal to mOnClickListener, which onDismiss checks for null
        // because it may still be unset.
        setOnDismissListener(this);
    }

    public static interface OnDialogBtnClickListener {
        void onLeftBtnClicked(InkeDialogTwoButton dialog);

        void onRightBtnClicked(InkeDialogTwoButton dialog);

        void onDismiss(InkeDialogTwoButton dialog);
    }

    protected OnDialogBtnClickListener mOnClickListener;

    public void setmOnClickListener(OnDialogBtnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mOnClickListener != null) {
            mOnClickListener.onDismiss(this);
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int id = view.getId();

        // btn_cancel maps to the left callback and btn_confirm to the right; taps on any other
        // view id are ignored.
        if (id == R.id.btn_cancel) {
            if (null != mOnClickListener) {
                mOnClickListener.onLeftBtnClicked(this);
            }
        } else if (id == R.id.btn_confirm) {
            if (null != mOnClickListener) {
                mOnClickListener.onRightBtnClicked(this);
            }
        }
    }
}
