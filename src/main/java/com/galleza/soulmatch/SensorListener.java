/*
 * Callback for sensor axes, orientation quaternions, 2D positions and service disconnection.
 */
package com.galleza.soulmatch;

public interface SensorListener {
    void onSensorChanged(float x, float y, float z);

    void onQuaternionChanged(float x, float y, float z, float w);

    void onPositionChanged(float x, float y);

    void onServiceDisconnected();
}
