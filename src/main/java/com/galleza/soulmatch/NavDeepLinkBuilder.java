package com.galleza.soulmatch;

public abstract class NavDeepLinkBuilder {
    /**
     * NONE has no action; markDone only sets the flag.
     */
    static final NavDeepLinkBuilder NONE = new NavDeepLinkBuilder() {
    };
    /**
     * volatile so a flag set on one thread is seen by isDone on others.
     */
    private volatile boolean done = false;

    public static NavDeepLinkBuilder wrap(final Runnable action) {
        return new NavDeepLinkBuilder() {
            @Override
            public void markDone() {
                // The flag is set before the action runs, so the action already sees isDone() as
                // true. The action runs again on every call.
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
