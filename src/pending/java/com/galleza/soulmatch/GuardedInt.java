/*
 * Holds an int whose reads and writes are guarded by a private lock, so a value set on one thread
 * is seen by others.
 */
package com.galleza.soulmatch;

class GuardedInt {
    private final Object lock = new Object();
    private final ValueCache cache;
    private int value;

    /**
     * @param value initial value
     */
    GuardedInt(ValueCache cache,int value) {
        this.cache = cache;
        this.value = value;
    }

    /**
     * Returns the current value.
     */
    public int getValue() {
        synchronized (lock){
            return value;
        }
    }

    void setValue(int value) {
        synchronized (lock){
            this.value = value;
        }
    }

}
