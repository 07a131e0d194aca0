/*
 * Share action for the generate-picture target that adds no behaviour of its own: extraction
 * defers wholly to the base class, and it reports itself as an instant share.
 */
package com.galleza.soulmatch;

import android.app.Activity;

import com.quavatro.ingkee.base.share.core.ShareTarget;

public class GeneratePicShareAction extends ShareAction {
    public GeneratePicShareAction(Activity context, ShareListener item) {
        super(context, item);
    }

    @Override
    public ShareTarget getShareTarget() {
        return ShareTarget.GENERATE_PIC;
    }

    @Override
    public void extractShareImage(ShareParams item) {
        super.extractShareImage(item);
    }

    @Override
    public boolean isInstantShare() {
        return true;
    }
}
