/*
 * Callback interface taking a slide offset plus opened and closed distance values.
 */
package com.galleza.soulmatch;

public interface OffsetListener {
    void applyOffset(float slideOffset, float distanceOpened, float distanceClosed);
}
