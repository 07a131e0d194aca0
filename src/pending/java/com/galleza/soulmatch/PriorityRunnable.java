/*
 * Adapts a prioritised Runnable so it can run directly. Calling run() delegates to the wrapped
 * payload.
 */
package com.galleza.soulmatch;

import com.quavatro.ingkee.network.download.task.Priority;

public class PriorityRunnable extends PriorityTask<Runnable> implements Runnable {

    public PriorityRunnable(Priority priority, Runnable r) {
        super(priority, r);
    }

    public PriorityRunnable(int priority, Runnable run) {
        super(priority, run);
    }

    @Override
    public void run() {
        this.payload.run();
    }
}
