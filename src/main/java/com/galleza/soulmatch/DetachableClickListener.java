package com.galleza.soulmatch;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewTreeObserver;
import android.view.Window;

/**
 * Click listener that forwards to a delegate until the dialog's window is detached; then the
 * delegate is dropped, so a message still queued for the dialog does not keep the caller alive.
 */
public final class DetachableClickListener implements DialogInterface.OnClickListener {
    private DialogInterface.OnClickListener delegate;

    public DetachableClickListener(DialogInterface.OnClickListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (delegate != null) {
            delegate.onClick(dialog, which);
        }
    }

    public void clearOnDetach(Dialog dialog) {
        runOnDetach(dialog, new Runnable() {
            @Override
            public void run() {
                delegate = null;
            }
        });
    }

    /**
     * Runs action once the dialog's window is detached (dismissed); nothing when it has no window.
     */
    static void runOnDetach(Dialog dialog, final Runnable action) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.getDecorView().getViewTreeObserver()
                .addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
                    @Override
                    public void onWindowAttached() {
                    }

                    @Override
                    public void onWindowDetached() {
                        action.run();
                    }
                });
    }
}
