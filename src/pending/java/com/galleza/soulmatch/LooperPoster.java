/*
 * Delivers queued events on a Handler's looper thread. enqueue adds a post and sends a message
 * only when none is pending, and handleMessage drains the queue, handing each post to the
 * dispatcher. The queued flag, guarded by the instance lock, keeps at most one message
 * outstanding. A drain that runs past maxMillisInsideHandler posts a new message and returns, so
 * the looper can handle other work.
 */
package com.galleza.soulmatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import de.greenrobot.event.EventBusException;

final class LooperPoster extends Handler {
    private final PendingPostQueue queue;
    private final int maxMillisInsideHandler;
    private final EventDispatcher subscriber;
    private boolean queued;

    LooperPoster(EventDispatcher subscriber, Looper looper, int maxMillisInsideHandler) {
        super(looper);
        this.subscriber = subscriber;
        this.maxMillisInsideHandler = maxMillisInsideHandler;
        queue = new PendingPostQueue();
    }

    void enqueue(SimplePagerTitleView subscription, Object event) {
        PendingPost pendingPost = PendingPost.obtain(subscription, event);
        synchronized (this) {
            queue.add(pendingPost);
            if (!queued) {
                queued = true;
                if (!sendMessage(obtainMessage())) {
                    throw new EventBusException("Could not send handler message");
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        boolean rescheduled = false;
        try {
            long started = SystemClock.uptimeMillis();
            while (true) {
                PendingPost pendingPost = queue.dequeue();
                if (pendingPost == null) {
                    // Rechecks under the lock so that a post added after the first empty dequeue
                    // isn't stranded. enqueue saw queued as true and sent no message for it.
                    synchronized (this) {
                        pendingPost = queue.dequeue();
                        if (pendingPost == null) {
                            queued = false;
                            return;
                        }
                    }
                }
                subscriber.invokeSubscriber(pendingPost);
                long timeInMethod = SystemClock.uptimeMillis() - started;
                if (timeInMethod >= maxMillisInsideHandler) {
                    if (!sendMessage(obtainMessage())) {
                        throw new EventBusException("Could not send handler message");
                    }
                    rescheduled = true;
                    return;
                }
            }
        } finally {
            // Leaves queued true only when a follow-up message was sent. An exception from a
            // subscriber clears it, so the next enqueue sends a new message.
            queued = rescheduled;
        }
    }
}
