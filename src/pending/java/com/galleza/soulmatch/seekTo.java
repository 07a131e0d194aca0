package com.galleza.soulmatch;

import androidx.camera.core.CameraControl;

/**
 * Gives the volume control and the CameraX camera control of the same implementer.
 */
public interface seekTo {
    /** Returns the {@link setVolumeTo} associated with the implementer. */
    setVolumeTo getVolumeControl();

    /** Returns the {@link CameraControl} associated with the implementer. */
    CameraControl getCameraControl();
}
