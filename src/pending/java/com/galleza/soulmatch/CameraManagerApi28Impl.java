/*
 * Camera manager adapter that calls CameraManager's executor-taking methods directly, instead of
 * the Handler-based wrapping in its parent, and converts CameraAccessException into
 * CameraAccessExceptionCompat. On API 28 only, a plain RuntimeException whose top stack frame is
 * _enableShutterSound, thrown from openCamera or getCameraCharacteristics, is rethrown as a compat
 * exception with code 10001. Other runtime exceptions pass through unchanged.
 */
package com.galleza.soulmatch;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import java.util.concurrent.Executor;

class CameraManagerApi28Impl extends CameraManagerBaseImpl {
    CameraManagerApi28Impl(Context context) {
        // Passes a null callback holder. This is possible because every parent method that casts
        // the holder (availability register and unregister, and openCamera) is overridden here.
        super(context, null);
    }

    static CameraManagerApi28Impl create(Context context) {
        return new CameraManagerApi28Impl(context);
    }

    @Override
    public void registerAvailabilityCallback(Executor executor,
                                             CameraManager.AvailabilityCallback callback) {
        mCameraManager.registerAvailabilityCallback(executor, callback);
    }

    @Override
    public void unregisterAvailabilityCallback(CameraManager.AvailabilityCallback callback) {
        mCameraManager.unregisterAvailabilityCallback(callback);
    }

    @SuppressWarnings("MissingPermission")
    @Override
    public void openCamera(String cameraId, Executor executor,
                           CameraDevice.StateCallback callback)
            throws androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat {
        try {
            mCameraManager.openCamera(cameraId, executor, callback);
        } catch (CameraAccessException e) {
            throw androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat.toCameraAccessExceptionCompat(e);
        } catch (IllegalArgumentException | SecurityException e) {
            // Re-throw CameraManager.openCamera() exceptions
            throw e;
        } catch (RuntimeException e) {
            if (shouldRethrowAsCompat(e)) {
                rethrowAsCompat(e);
            }
            // Reached only when the shutter-sound check fails, because rethrowAsCompat always
            // throws.
            throw e;
        }
    }

    @Override
    public CameraCharacteristics getCameraCharacteristics(String cameraId)
            throws androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat {
        try {
            // The parent already converts CameraAccessException. This wrapper only adds the API 28
            // runtime case.
            return super.getCameraCharacteristics(cameraId);
        } catch (RuntimeException e) {
            if (shouldRethrowAsCompat(e)) {
                rethrowAsCompat(e);
            }
            throw e;
        }
    }

    private void rethrowAsCompat(Throwable e)
            throws androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat {
        throw new androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat(10001, e);
    }

    /**
     * Only on API 28: a plain RuntimeException thrown from _enableShutterSound.
     */
    private boolean shouldRethrowAsCompat(Throwable e) {
        return Build.VERSION.SDK_INT == 28 && isShutterSoundFailure(e);
    }

    private static boolean isShutterSoundFailure(Throwable e) {
        // Requires exact class equality, so subclasses of RuntimeException never match.
        if (e.getClass().equals(RuntimeException.class)) {
            StackTraceElement[] stackTraceElements = e.getStackTrace();
            if (stackTraceElements != null && stackTraceElements.length > 0) {
                // Only the top frame is inspected. A shutter-sound failure that is deeper in the
                // stack does not match.
                return "_enableShutterSound".equals(stackTraceElements[0].getMethodName());
            }
        }
        return false;
    }
}
