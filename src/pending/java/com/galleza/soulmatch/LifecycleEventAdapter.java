/*
 * Receives a LifecycleSource, a Lifecycle.Event, an onAny flag and a CallLogger; restricted to the
 * library group.
 */
package com.galleza.soulmatch;

import androidx.annotation.RestrictTo;
import androidx.lifecycle.Lifecycle;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface LifecycleEventAdapter {
    void onLifecycleEvent(LifecycleSource source, Lifecycle.Event event, boolean onAny, CallLogger logger);
}
