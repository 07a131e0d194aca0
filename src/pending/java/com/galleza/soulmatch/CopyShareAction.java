package com.galleza.soulmatch;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.quavatro.ingkee.base.share.core.ShareTarget;

public class CopyShareAction extends ShareAction {
    public CopyShareAction(Activity context, ShareItem item) {
        super(context, item);
    }

    @Override
    public ShareTarget getShareTarget() {
        return ShareTarget.COPY;
    }

    @Override
    public void extractShareImage(ShareContent item) {
        // Copies the item's text to the clipboard through the application context, then shows the
        // copy toast.
        super.extractShareImage(item);
        Context ctx = GlobalContext.getAppContext();
        String text = item.getText();
        ClipboardManager manager = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has no label; only the plain text is stored.
        ClipData clip = ClipData.newPlainText(null, text);
        manager.setPrimaryClip(clip);
        ToastHelper.showDelayed(getContext().getResources()
                .getString(com.quavatro.ingkee.common.R.string.share_sdk_share_copy));
    }

    @Override
    public boolean isInstantShare() {
        return true;
    }
}
