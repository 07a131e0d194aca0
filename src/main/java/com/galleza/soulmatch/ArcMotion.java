package com.galleza.soulmatch;

public interface ArcMotion {
    int size();

    /**
     * Returns the duration for one of size() entries.
     */
    long durationAt(int index);
}
