package com.galleza.soulmatch;

import android.app.Activity;
import android.content.Intent;

/**
 * One share to one target, as ShareManager drives it: prepare the params (image first), take the
 * SDK's activity result, and let go of the activity when the share ends.
 */
public interface ShareSession {

    void extractShareImage(ShareParams shareParams);

    /**
     * True when the share is done as soon as extractShareImage returns (no SDK screen comes back).
     */
    boolean isInstantShare();

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, ShareListener listener);

    void release();
}
