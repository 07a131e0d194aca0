/*
 * Stand-in for the LinkedME deep-link SDK (com.microquation.linkedme.android.LinkedME), which no
 * registry serves. Only what the app calls: the singleton and the "immediate" switch, which the
 * SDK reads to hand a pending link to the app's middle page at once; it is kept here.
 */
package com.microquation.linkedme.android;

public final class LinkedME {
    private static final LinkedME INSTANCE = new LinkedME();

    private volatile boolean immediate;

    private LinkedME() {
    }

    public static LinkedME getInstance() {
        return INSTANCE;
    }

    public LinkedME setImmediate(boolean immediate) {
        this.immediate = immediate;
        return this;
    }
}
