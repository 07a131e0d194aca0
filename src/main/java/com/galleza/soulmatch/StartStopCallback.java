/*
 * Deprecated callback pair with one start and one stop notification.
 */
package com.galleza.soulmatch;

@Deprecated
public interface StartStopCallback {
    void onStart();
    void onStop();
}
