package com.galleza.soulmatch;

import android.app.Activity;

/**
 * A share that a platform's own screen or SDK sends (ShareToSina to Weibo,
 * WeixinShareAction to WeChat): once the params' image is ready, startShare hands
 * them on. A direct share starts at once; any other first fetches a network image into the share
 * cache (ShareImageHelper.compressAsync), which reports a failed fetch itself.
 */
public abstract class PlatformShareAction extends ShareAction {

    public PlatformShareAction(Activity activity, ShareListener listener) {
        super(activity, listener);
    }

    /** The platform screen starts from the activity, so the share keeps it. */
    @Override
    protected boolean usesActivityContext() {
        return true;
    }

    protected boolean isDirectShare() {
        return false;
    }

    @Override
    public void extractShareImage(ShareParams params) {
        super.extractShareImage(params);
        if (isDirectShare()) {
            startShare(params);
        } else {
            shareAction.compressAsync(params, () -> startShare(params));
        }
    }

    public void startShare(ShareParams content) {
    }
}
