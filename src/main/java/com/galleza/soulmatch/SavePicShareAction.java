/*
 * Share action for the save-picture target that reports itself as instant and passes image
 * extraction straight to the parent class.
 */
package com.galleza.soulmatch;

import android.app.Activity;

import com.quavatro.ingkee.base.share.core.ShareTarget;

public class SavePicShareAction extends ShareAction {

    public SavePicShareAction(Activity activity, ShareListener dialog) {
        super(activity, dialog);
    }

    @Override
    public ShareTarget getShareTarget() {
        return ShareTarget.SAVE_PIC;
    }

    @Override
    public void extractShareImage(ShareParams shareParams) {
        // No extra handling here, so the image comes from the same ShareParams processing the
        // parent applies.
        super.extractShareImage(shareParams);
    }

    @Override
    public boolean isInstantShare() {
        return true;
    }
}
