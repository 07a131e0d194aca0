/*
 * Static pass-throughs that read one pointer's velocity from a VelocityTracker, which reports what
 * its last computeCurrentVelocity call computed.
 */
package com.galleza.soulmatch;

@Deprecated
public final class VelocityHelper {

    @Deprecated
    public static float xVelocity(android.view.VelocityTracker tracker, int pointerId) {
        return tracker.getXVelocity(pointerId);
    }

    @Deprecated
    public static float yVelocity(android.view.VelocityTracker tracker, int pointerId) {
        return tracker.getYVelocity(pointerId);
    }

}
