/*
 * Immutable boolean holder; DeviceStateMonitor posts one when the power-connected state changes.
 */
package com.galleza.soulmatch;

public class CheckedState {

    private final boolean checked;

    public CheckedState(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }
}
