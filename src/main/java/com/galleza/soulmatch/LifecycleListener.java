/*
 * Declares three no-argument callbacks: onStart, onStop and onFinish.
 */
package com.galleza.soulmatch;

public interface LifecycleListener {
    void onStart();

    void onStop();

    void onFinish();
}
