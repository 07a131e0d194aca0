/*
 * A singleton that returns the current wall-clock time in milliseconds. Because the instance field
 * is public and volatile, it can be reassigned.
 */
package com.galleza.soulmatch;

public class WallClock {

    public static volatile WallClock instance = new WallClock();

    private WallClock() {
    }

    public static WallClock getInstance() {
        return instance;
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
