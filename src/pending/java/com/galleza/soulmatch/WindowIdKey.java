/*
 * Key for a view's window, built from its WindowId. Keys made from different views in the same
 * window are equal and hash alike.
 */
package com.galleza.soulmatch;

import android.view.View;
import android.view.WindowId;

class WindowIdKey implements WindowIdentity {
    private final WindowId windowId;

    WindowIdKey(View view) {
        this.windowId = view.getWindowId();
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof WindowIdKey) && ((WindowIdKey) obj).windowId.equals(this.windowId);
    }

    @Override
    public int hashCode() {
        return this.windowId.hashCode();
    }
}
