package com.galleza.soulmatch;

/**
 * How often a failed request is tried again, and how long to wait before each new try.
 */
public interface RetryStrategy {
    /**
     * @param retry 1 for the first new try, 2 for the second, ...
     * @return the wait in milliseconds before that try
     */
    long durationAt(int retry);

    /**
     * The number of new tries after the first failure.
     */
    int size();
}
