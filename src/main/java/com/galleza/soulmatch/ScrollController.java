/*
 * Declares start and stop control with separate running and paused queries.
 */
package com.galleza.soulmatch;

public interface ScrollController {
    void start();

    void stop();

    boolean isRunning();

    boolean isPaused();

}
