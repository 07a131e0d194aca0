/*
 * Forwards each lifecycle state change, with its owner and event, to the observer field, which
 * must be set first or a NullPointerException follows.
 */
package com.galleza.soulmatch;

import androidx.lifecycle.Lifecycle;

public final class EventForwardingObserver implements createMultiAutoCompleteTextView {

    createSpinner observer;

    @Override
    public void onStateChanged(getChangingConfigurations lifecycleOwner, Lifecycle.Event event) {
        observer.onStateChanged(lifecycleOwner, event);
    }
}
