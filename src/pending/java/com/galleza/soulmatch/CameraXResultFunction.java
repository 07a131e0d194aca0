/*
 * EntityFilter whose apply hands a fixed CameraX and the input, cast to Void so only null passes,
 * to CameraX.kM, then returns that CameraX.
 */
package com.galleza.soulmatch;

import androidx.camera.core.CameraX;

public final class CameraXResultFunction implements EntityFilter {
    public final CameraX camera;

    public CameraXResultFunction(CameraX camera) {
        this.camera = camera;
    }

    @Override
    public final Object apply(Object value) {
        CameraX cameraX = this.camera;
        CameraX.kM(cameraX, (Void) value);
        return cameraX;
    }
}
