/*
 * Removes a finished praise view from the controller's container after clearing its view
 * animation, logging the message of any exception instead of throwing.
 */
package com.quavatro.ingkee.base.ui.view.heartpraise;

import android.util.Log;

class RemoveViewTask implements Runnable {
    final PraiseAnimatorListener listener;

    RemoveViewTask(PraiseAnimatorListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.view.clearAnimation();
        try {
            HeartFreePraiseController.getContainer(listener.controller).removeView(listener.view);
        } catch (Exception e) {
            Log.d(HeartFreePraiseController.getLogTag(), e.getMessage());
        }

    }
}
