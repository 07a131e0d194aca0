/*
 * Runs a task body at most once through a three-state flag and runs a stored callback when the
 * task finishes. run() is expected to end by calling finish(). After that, each further execute
 * call runs the callback again.
 */
package com.galleza.soulmatch;

public abstract class CallbackTask implements Runnable {
    // state
    private final static byte INIT = 0;
    private final static byte STARTED = 1;
    private final static byte FINISHED = 2;
    private Runnable callback;
    private byte state = INIT;

    public void start() {
        execute(null);
    }

    public void execute(Runnable callback) {
        if (callback != null) {
            this.callback = callback;
        }
        // While STARTED, the call only stores the callback, so a later finish() runs it.
        switch (state) {
            case INIT:
                state = STARTED;
                run();
                break;
            case FINISHED:
                finish();
                break;
            default:
                break;
        }
    }

    public void finish() {
        if (callback != null) {
            callback.run();
        }
        state = FINISHED;
    }

    public void setCallback(Runnable callback) {
        this.callback = callback;
    }
}
