package com.quavatro.meelivevideo.utilities;

/** Told of each device orientation that SensorOrientation reads (its DEVICE_* values). */
public interface SensorOrientationListener {
    void onOrientationChange(int orientation);
}
