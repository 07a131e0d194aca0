package com.galleza.soulmatch;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Show listener that forwards to a delegate until the dialog's window is detached; then the
 * delegate is dropped, so the dialog no longer holds the caller.
 */
public final class ShowListenerWrapper implements DialogInterface.OnShowListener {
    private DialogInterface.OnShowListener delegate;

    public ShowListenerWrapper(DialogInterface.OnShowListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (delegate != null) {
            delegate.onShow(dialog);
        }
    }

    public void attach(Dialog dialog) {
        DetachableClickListener.runOnDetach(dialog, new Runnable() {
            @Override
            public void run() {
                delegate = null;
            }
        });
    }
}
