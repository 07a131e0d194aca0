package com.galleza.soulmatch;

public interface BackStackState {

    /**
     * Receives an integer event code on each state change.
     */
    void onStateChanged(int event);
}
