/*
 * Main-thread Handler routing two codes to the IngKeeBaseView in message.obj: 1 passes the first
 * item to its group's publishProgress, 2 passes all items to onProgressUpdate; other codes are
 * ignored.
 */
package com.galleza.soulmatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class WrapViewPager extends Handler {

    private WrapViewPager() {
        super(Looper.getMainLooper());
    }

    WrapViewPager(byte b) {
        this();
    }

    @Override
    public final void handleMessage(Message message) {

        IngKeeBaseView this_ = ((IngKeeBaseView) message.obj);

        switch (message.what) {
            case 1:
                this_.group.publishProgress(this_.items[0]);
                break;
            case 2:
                this_.group.onProgressUpdate(this_.items);
                break;
            default:
                break;
        }
    }
}
