package com.galleza.soulmatch;

/**
 * Holds one position, set in the constructor and publicly writable.
 */
public class detachAndScrapView {
    public int position;

    public detachAndScrapView(int position) {
        this.position = position;
    }
}
