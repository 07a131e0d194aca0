/*
 * Abstract dispatcher that binds a typed target and receives events as an int code plus an object.
 */
package com.galleza.soulmatch;

public abstract class IntervalDispatcher<T> {
    private int interval = 1000;

    public abstract void bindTarget(DispatchTarget<T> target);

    public abstract void dispatchEvent(int i, Object obj);

    // Never allow an interval below 200
    public final int getSafeInterval() {
        // With the default of 1000 this returns 1000; 150 would become 200.
        return this.interval < 200 ? 200 : this.interval;
    }
}
