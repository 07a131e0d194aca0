package com.galleza.soulmatch;

import android.content.Context;

import androidx.camera.core.CameraUnavailableException;
import androidx.camera.core.InitializationException;
import androidx.camera.core.impl.CameraInternal;

import java.util.Set;

/**
 * Provides the available camera ids and {@link CameraInternal} instances.
 */
public interface CameraInternalFactory {

    Set<String> getAvailableCameraIds() throws CameraUnavailableException;

    /**
     * Gets the camera according to the specified camera id.
     *
     * @param cameraId The Camera Id which is used to construct internal {@link CameraInternal}.
     * @return A {@link CameraInternal} object.
     */
    CameraInternal getCameraInternal(String cameraId)
            throws CameraUnavailableException;

    /**
     * Gets the camera configuration.
     *
     * @return The camera configuration.
     */
    Object getCameraConfig();

    @SuppressWarnings("AndroidJdkLibsChecker")
    interface CameraProviderFactory {
        /**
         * Creates a {@link CameraInternalFactory} with a given {@link Context}
         * and {@link CameraSelectionSpec}.
         *
         * @param context A {@link Context} used to construct {@link CameraInternal} instances.
         * @param cameraSelector The specified camera selector.
         * @return A created {@link CameraInternalFactory} instance.
         */
        CameraInternalFactory create(
                Context context, CameraSelectionSpec cameraSelector)
                throws InitializationException;
    }
}
