/*
 * Completion flag kept in a volatile field so any thread sees it; wrap returns a flag whose
 * markDone sets it and then runs the action, on every call.
 */
package com.galleza.soulmatch;

public abstract class CompletionFlag {
    static final CompletionFlag NONE = new CompletionFlag() {
    };
    private volatile boolean done = false;

    public static CompletionFlag wrap(final Runnable action) {
        return new CompletionFlag() {
            @Override
            public void markDone() {
                super.markDone();
                action.run();
            }
        };
    }

    public boolean isDone() {
        return this.done;
    }

    public void markDone() {
        this.done = true;
    }
}
