package com.galleza.soulmatch;

/**
 * Runs the wrapped Runnable; the priority is kept by PriorityItem.
 */
public final class PriorityRunnable extends PriorityItem<Runnable> implements Runnable {

    public PriorityRunnable(int priority, Runnable run) {
        super(priority, run);
    }

    @Override
    public final void run() {
        item.run();
    }
}
