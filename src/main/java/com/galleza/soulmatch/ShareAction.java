/*
 * Base class for sharing to one platform. It holds a context, a listener and an image helper. The
 * helper's compress callback sends progress text and a compress failure back through the listener.
 * Subclasses name their target through getShareTarget. extractShareImage asks the helper to
 * compress the image and then copy it to the cache. Listener messages are posted to the main
 * thread through a single static handler, which release clears.
 */
package com.galleza.soulmatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.quavatro.ingkee.base.share.core.ShareException;
import com.quavatro.ingkee.base.share.core.ShareTarget;

/**
 * 抽象平台的分享
 */
public abstract class ShareAction implements ShareSession {

    private Context context;
    private final ShareListener listener;

    /**
     * One handler on the main looper is shared by every instance.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected final ShareImageHelper shareAction;
    /**
     * Field initializers run before the constructor body, so this callback exists before the
     * ShareImageHelper is built.
     */
    private final ShareImageHelper.CompressCallback callback3 = new ShareImageHelper.CompressCallback() {
        @Override
        public void onProgress(int resId) {
            showToastResId(resId);
        }

        @Override
        public void onFailed() {
            if (getShareListener() != null) {
                // -242：图片压缩失败
                getShareListener().onError(getShareTarget(), -242, new ShareException("Image compress failed"));
            }
        }
    };

    /**
     * callback3 exists before the helper is built, so the helper receives a ready callback.
     */
    public ShareAction(Activity ctx, ShareListener listener) {
        initContext(ctx);
        this.listener = listener;
        shareAction = new ShareImageHelper(callback3);
    }

    private void initContext(Activity ctx) {
        // The application context is stored by default, so the action holds no reference to the
        // activity. A subclass overrides usesActivityContext to keep the activity.
        if (usesActivityContext()) {
            this.context = ctx;
        } else {
            this.context = ctx.getApplicationContext();
        }
    }

    public void release() {
        this.context = null;
        // The handler is static, so this also removes posts queued by other instances.
        mainHandler.removeCallbacksAndMessages(null);
    }


    protected boolean usesActivityContext() {
        return false;
    }

    public abstract ShareTarget getShareTarget();

    public void extractShareImage(ShareParams shareContent) {
        shareAction.getCompressedImage(shareContent);
        shareAction.copyImageToCache(shareContent);
    }

    public void onActivityResult(Activity ctx, int requestCode, int resultCode, Intent shareData, ShareListener shareReceiver) {

    }

    public boolean isInstantShare() {
        return false;
    }

    private void showToastResId(int resId) {
        // The resource id is turned into text on the calling thread, and only the delivery is
        // posted.
        showToast(GlobalContext.getString3(resId));
    }

    private void showToast(final String msg) {
        // The listener's onMessage always runs on the main thread, whatever thread reported the
        // progress.
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (getShareListener() != null) {
                    getShareListener().onMessage(getShareTarget(), msg);
                }
            }
        });
    }
    protected void onChange() {
    }

    protected ShareListener getShareListener() {
        return listener;
    }

    public Context getContext() {
        return context;
    }

    protected static void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
