/*
 * Wraps a camera2 device for API 28 and later, where createCaptureSession takes a platform
 * SessionConfiguration unwrapped from the given config.
 */
package com.galleza.soulmatch;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.params.SessionConfiguration;

class CameraDeviceApi28 extends CameraDeviceImpl {

    CameraDeviceApi28(CameraDevice device) {
        super(NullChecks.checkNotNull(device), null);
    }

    @Override
    public void createCaptureSession(SessionConfig config) throws CameraAccessException {
        // Throws ClassCastException when the wrapped object is not a SessionConfiguration.
        SessionConfiguration platformConfig = (SessionConfiguration) config.getWrapped();
        NullChecks.checkNotNull(platformConfig);
        cameraDevice.createCaptureSession(platformConfig);
    }
}
