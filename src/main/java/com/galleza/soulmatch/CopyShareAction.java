/*
 * Share action for the copy target. After the base class's extraction step, it puts the share link
 * on the system clipboard as plain text. It then reports progress zero for the copy target to the
 * listener, if one is set, and shows a delayed toast with the copy string resource. It declares
 * itself an instant share.
 */
package com.galleza.soulmatch;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.quavatro.ingkee.base.share.core.ShareTarget;

public class CopyShareAction extends ShareAction {

    public CopyShareAction(Activity ctx, ShareListener receiver) {
        super(ctx, receiver);
    }

    @Override
    public ShareTarget getShareTarget() {
        return ShareTarget.COPY;
    }


    @Override
    public void extractShareImage(ShareParams shareContent) {
        super.extractShareImage(shareContent);
        // The clipboard service is taken from the application context rather than from the
        // activity passed to the constructor.
        ClipboardManager ip = (ClipboardManager) GlobalContext.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is null, so only the link text is placed on the clipboard.
        ClipData clip = ClipData.newPlainText(null, shareContent.getLink());
        ip.setPrimaryClip(clip);
        ShareListener shareReceiver = getShareListener();
        if (shareReceiver != null) {
            shareReceiver.onProgress(ShareTarget.COPY, 0);
        }
        String shareCopy = getContext().getResources().getString(com.quavatro.ingkee.common.R.string.share_sdk_share_copy);
        ToastHelper.showDelayed(shareCopy);
    }

    @Override
    public boolean isInstantShare() {
        return true;
    }
}
