/*
 * Adapter over the system CameraManager that delivers availability and device-state callbacks
 * through wrappers running on a caller-supplied Executor, while the system posts to the Handler
 * kept in a CallbackHolder. Each availability callback maps to one wrapper in the holder's map.
 * The same wrapper is reused on a repeat register and looked up again on unregister, where it is
 * disabled before being passed to the system. CameraAccessException from the system is rethrown as
 * CameraAccessExceptionCompat.
 */
package com.galleza.soulmatch;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

class CameraManagerBaseImpl implements CameraManagerHelper.CameraCompatImpl {
    final CameraManager mCameraManager;
    /**
     * Declared as Object, but register, unregister and openCamera cast it to CallbackHolder. Those
     * methods need an instance built through create, which supplies a holder.
     */
    final Object mCallbackHolder;

    CameraManagerBaseImpl(Context context, Object callbackHolder) {
        // Looks up the system camera service by its service name.
        mCameraManager = (CameraManager) context.getSystemService("camera");
        mCallbackHolder = callbackHolder;
    }

    static CameraManagerBaseImpl create(Context context,
            Handler compatHandler) {
        return new CameraManagerBaseImpl(context,
                new CallbackHolder(compatHandler));
    }

    @Override
    public String[] getCameraIdList() throws androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat {
        try {
            return mCameraManager.getCameraIdList();
        } catch (CameraAccessException e) {
            throw androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat.toCameraAccessExceptionCompat(e);
        }
    }

    @Override
    public void registerAvailabilityCallback(Executor executor,
            CameraManager.AvailabilityCallback callback) {
        if (executor == null) {
            throw new IllegalArgumentException("executor was null");
        }
        CameraManagerHelper.AvailabilityCallbackWrapper wrapper = null;
        CallbackHolder holder = (CallbackHolder) mCallbackHolder;
        // A null callback skips the map, and null is passed on to the system registration.
        if (callback != null) {
            synchronized (holder.callbacks) {
                // A callback that is already registered keeps its first wrapper. An executor
                // supplied on a later call for the same callback is ignored.
                wrapper = holder.callbacks.get(callback);
                if (wrapper == null) {
                    wrapper = new CameraManagerHelper.AvailabilityCallbackWrapper(executor, callback);
                    holder.callbacks.put(callback, wrapper);
                }
            }
        }
        // The system call is made outside the lock, and only the map access is synchronized.
        mCameraManager.registerAvailabilityCallback(wrapper, holder.handler);
    }

    @Override
    public void unregisterAvailabilityCallback(CameraManager.AvailabilityCallback callback) {
        CameraManagerHelper.AvailabilityCallbackWrapper callbackWrapper = null;
        if (callback != null) {
            CallbackHolder callbackHolder = (CallbackHolder) mCallbackHolder;
            synchronized (callbackHolder.callbacks) {
                // Removing the entry under the lock means a later register of the same callback
                // builds a fresh wrapper.
                callbackWrapper = callbackHolder.callbacks.remove(callback);
            }
        }
        if (callbackWrapper != null) {
            // The wrapper is disabled before it is unregistered from the system.
            callbackWrapper.disable();
        }
        mCameraManager.unregisterAvailabilityCallback(callbackWrapper);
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

    @Override
    public void openCamera(String cameraId, Executor executor,
            CameraDevice.StateCallback callback)
            throws androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat {
        Checks.checkNotNull(executor);
        Checks.checkNotNull(callback);
        // A new wrapper is created for every open and is not stored in the holder.
        CameraDeviceHelper.StateCallbackWrapper callbackWrapper =
                new CameraDeviceHelper.StateCallbackWrapper(executor, callback);
        CallbackHolder callbackHolder = (CallbackHolder) mCallbackHolder;
        try {
            mCameraManager.openCamera(cameraId, callbackWrapper, callbackHolder.handler);
        } catch (CameraAccessException e) {
            throw androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat.toCameraAccessExceptionCompat(e);
        }
    }

    /**
     * Holds the shared callback map and Handler. The HashMap is not thread-safe, so every access
     * synchronizes on the map itself.
     */
    static final class CallbackHolder {
        final Map<CameraManager.AvailabilityCallback,
                CameraManagerHelper.AvailabilityCallbackWrapper> callbacks = new HashMap<>();
        final Handler handler;

        CallbackHolder(Handler compatHandler) {
            this.handler = compatHandler;
        }
    }
}
