/*
 * Variant of the API 28 adapter whose openCamera and getCameraCharacteristics call CameraManager
 * directly and convert only CameraAccessException. The parent's API 28 shutter-sound handling
 * therefore does not apply here, while availability registration still comes from the parent.
 */
package com.galleza.soulmatch;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;

import java.util.concurrent.Executor;

class CameraManagerSimpleImpl extends CameraManagerApi28Impl {
    CameraManagerSimpleImpl(Context context) {
        super(context);
    }

    @Override
    public void openCamera(String cameraId, Executor executor,
            CameraDevice.StateCallback callback)
            throws androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat {
        try {
            // Any runtime exception from the system call propagates unchanged.
            mCameraManager.openCamera(cameraId, executor, callback);
        } catch (CameraAccessException e) {
            throw androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat.toCameraAccessExceptionCompat(e);
        }
    }

    @Override
    public CameraCharacteristics getCameraCharacteristics(String cameraId)
            throws androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat {
        try {
            return mCameraManager.getCameraCharacteristics(cameraId);
        } catch (CameraAccessException e) {
            throw androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat.toCameraAccessExceptionCompat(e);
        }
    }
}
