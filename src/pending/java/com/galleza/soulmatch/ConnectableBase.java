/*
 * connect logs the string "connect" and then reports this object to ConnectionDispatcher with the
 * flag true.
 */
package com.galleza.soulmatch;

public abstract class ConnectableBase implements DrawerLayout$SavedState {
    protected void connect() {
        DrawerLayout$LayoutParams.K0$XI("connect");
        ConnectionDispatcher.INSTANCE.dispatch(this, true);
    }
}
