/*
 * Describes a sequence of delays by its length and the delay at each index.
 */
package com.galleza.soulmatch;

public interface Backoff {
    int size();

    long durationAt(int index);
}
