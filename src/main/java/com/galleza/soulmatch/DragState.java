/*
 * Wraps a single enabled flag, fixed when the object is built.
 */
package com.galleza.soulmatch;

public class DragState {

    private boolean enabled;

    public DragState(boolean enabled) {
        this.enabled = enabled;
    }
}
