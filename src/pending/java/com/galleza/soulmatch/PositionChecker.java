/*
 * A single-method check that reports whether a given PlaybackState counts as updated.
 */
package com.galleza.soulmatch;

public interface PositionChecker {
    boolean isUpdated(PlaybackState playbackState);
}
