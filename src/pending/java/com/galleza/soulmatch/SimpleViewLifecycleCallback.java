/*
 * Implements every ViewLifecycleCallback method as empty, so subclasses override only the events
 * they need.
 */
package com.galleza.soulmatch;

import android.view.View;

public class SimpleViewLifecycleCallback implements ViewLifecycleCallback {
    @Override
    public void onViewAttached(View view) {

    }

    @Override
    public void onViewDetached(View view) {

    }

    @Override
    public void onViewChanged(View view) {

    }
}
