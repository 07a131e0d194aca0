package com.galleza.soulmatch;

import android.app.Activity;

/**
 * Starts the share that CommonShareDialog's target buttons pick: the ShareInfo's link (targetUrl,
 * a card's cover) with its title and subtitle, to the target set on it.
 */
public final class ShareLauncher {
    private ShareLauncher() {
    }

    public static void share(Activity activity, ShareInfo info, ShareClient.Callback callback) {
        new ShareClient().share(activity, info.shareTarget,
                new MutableImageShareParams(info.title, info.subtitle, info.targetUrl), callback);
    }
}
