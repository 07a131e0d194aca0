/*
 * Supplies a PlaybackStatus, with its getter restricted to the library group.
 */
package com.galleza.soulmatch;

import androidx.annotation.RestrictTo;

public interface PlaybackStateProvider<T> {

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    PlaybackStatus getPlaybackState();

}
