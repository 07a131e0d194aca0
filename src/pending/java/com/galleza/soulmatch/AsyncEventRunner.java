/*
 * Defers event delivery to the dispatcher's executor: each post queues one subscriber-and-data
 * event and schedules this runner once, and each run removes one queued event and hands it back
 * for delivery.
 */
package com.galleza.soulmatch;

class AsyncEventRunner implements Runnable {

    private final EventDispatcher executorProvider;
    private final PendingEventQueue pendingQueue;

    AsyncEventRunner(EventDispatcher executorProvider) {
        this.executorProvider = executorProvider;
        this.pendingQueue = new PendingEventQueue();
    }

    public void post(EventSubscriber subscriber, Object data) {
        PendingEvent pendingPost = PendingEvent.obtain(subscriber, data);
        pendingQueue.enqueue(pendingPost);
        executorProvider.getExecutor().execute(this);
    }

    @Override
    public void run() {
        PendingEvent pendingPost = pendingQueue.dequeue();
        // Posts and runs pair one to one, so an empty dequeue is treated as an error.
        if (pendingPost == null) {
            throw new IllegalStateException("No pending post available");
        }
        executorProvider.deliver(pendingPost);
    }
}
