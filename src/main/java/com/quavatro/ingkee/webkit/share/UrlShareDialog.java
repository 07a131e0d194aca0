/*
 * Shows a bottom sheet holding a UrlShareView and closes it only after the view's hide animation
 * ends. dismiss starts the animation and marks a close as pending. The view's onDialogDismissed
 * callback then performs the real dismiss. Tapping any share channel reaches the same path through
 * onShareStarted.
 */
package com.quavatro.ingkee.webkit.share;

import android.app.Activity;

import com.galleza.soulmatch.ShareInfo;
import com.quavatro.tenon.login.ui.dialog.CustomBottomSheetDialog;

public class UrlShareDialog extends CustomBottomSheetDialog implements UrlShareView.OnDialogCloseListener{
    private UrlShareView shareView;
    private boolean dismissPending = false;

    public UrlShareDialog(Activity context) {
        super(context);
        setOwnerActivity(context);
        shareView = new UrlShareView(context);
        setContentView(shareView);
        shareView.setOnDialogCloseListener(this);
    }

    public void setShareItem2(ShareInfo shareInfo2) {
        shareView.setShareItem(shareInfo2);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Plays the hide animation first; the dialog is closed once it has finished.
     */
    @Override
    public void dismiss() {
        // Repeated dismiss calls while the animation runs are ignored, so hideWithAnimation starts
        // once.
        if (!dismissPending) {
            dismissPending = true;
            shareView.hideWithAnimation();
        }
    }

    @Override
    public void onDialogDismissed() {
        // The sheet really closes only when a dismiss is pending.
        if (dismissPending) {
            dismissPending = false;
            super.dismiss();
        }
    }

    @Override
    public void onShareStarted() {
        dismiss();
    }

    public int getShareType() {
        return shareView.getShareType();
    }
}
