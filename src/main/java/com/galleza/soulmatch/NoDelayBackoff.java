/*
 * Backoff that reports 10 entries, each with zero duration.
 */
package com.galleza.soulmatch;

public class NoDelayBackoff implements Backoff {

    @Override
    public int size() {
        return 10;
    }

    @Override
    public long durationAt(int index) {
        return 0;
    }
}
