/*
 * Runs the wrapped task at most once: the task is cleared after it completes, and any throwable is
 * printed instead of propagated. A task that throws is not cleared and runs again on the next
 * call.
 */
package com.galleza.soulmatch;

public class OnceRunnable implements Runnable {
    public Runnable task = null;
    public long delay;

    public OnceRunnable(Runnable r) {
        task = r;
    }

    public OnceRunnable(Runnable r, long time) {
        task = r;
        delay = time;
    }

    @Override
    public void run() {
        try {
            if (task != null) {
                task.run();
                task = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
