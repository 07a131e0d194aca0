/*
 * Keeps zoom-ratio state for camera2 capture requests and completes a caller's future once the
 * camera reports that ratio. setZoomRatio stores the new ratio and a pending completer, and fails
 * any completer it replaces. applyToRequest then writes the stored ratio into each request it is
 * given. onCaptureCompleted checks the reported ratio against the target and completes the future
 * when they match. cancel resets the ratio to 1.0 and fails the pending future. At most one future
 * is pending at any time.
 */
package com.galleza.soulmatch;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.util.Range;

import androidx.camera.core.CameraControl;
import androidx.concurrent.futures.CallbackToFutureAdapter;

/**
 * A class that provides {@link CaptureRequest#CONTROL_ZOOM_RATIO} to {@link CaptureRequestConfig.RequestBuilder}.
 */
final class ZoomRatioController implements MediaMetadataCompat.ZoomCallback {
    private final CharacteristicsWrapper characteristics;
    /**
     * Read once at construction, and used as-is by getMinZoomRatio and getMaxZoomRatio.
     */
    private final Range<Float> zoomRange;

    /**
     * The value written into requests, where 1.0 means no zoom; targetZoomRatio is the value that
     * capture results are compared against.
     */
    private float currentZoomRatio = 1.0f;
    private float targetZoomRatio = 1.0f;
    /**
     * The pending future for the latest setZoomRatio call, or null if none is pending.
     */
    private CallbackToFutureAdapter.Completer<Void> completer;

    ZoomRatioController(CharacteristicsWrapper characteristics) {
        this.characteristics = characteristics;
        this.zoomRange = characteristics.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE);
    }

    @Override
    public float getMinZoomRatio() {
        return zoomRange.getLower();
    }

    @Override
    public float getMaxZoomRatio() {
        return zoomRange.getUpper();
    }

    @Override
    public void applyToRequest(CaptureRequestConfig.RequestBuilder builder) {
        builder.set(CaptureRequest.CONTROL_ZOOM_RATIO, currentZoomRatio);
    }

    @Override
    public void cancel() {
        currentZoomRatio = 1.0f;
        if (completer != null) {
            completer.setException(
                    new CameraControl.OperationCanceledException("Camera is not active."));
            // Cleared so that later capture results cannot complete a future that has already
            // failed.
            completer = null;
        }
    }

    @Override
    public void setZoomRatio(float ratio, CallbackToFutureAdapter.Completer<Void> completer) {
        currentZoomRatio = ratio;
        // The replaced future fails here and is never completed later.
        if (this.completer != null) {
            this.completer.setException(
                    new CameraControl.OperationCanceledException(
                            "There is a new zoomRatio being set"));
        }

        // Held apart from currentZoomRatio because cancel resets currentZoomRatio but not the
        // target.
        targetZoomRatio = currentZoomRatio;
        this.completer = completer;
    }

    @Override
    public void onCaptureCompleted(TotalCaptureResult result) {
        if (completer != null) {
            Float currentZoomRatio = result.get(CaptureResult.CONTROL_ZOOM_RATIO);
            if (currentZoomRatio == null) {
                // A result without the zoom key leaves the future pending until a later result
                // reports it.
                return;
            }

            // Compared with a small tolerance, so requesting 2.0 and getting 1.9999 back still
            // completes the future.
            if (Math.abs(targetZoomRatio - currentZoomRatio) < 0.001f) {
                // For example, with a target of 2.0, a reported 1.998 differs by 0.002 and the
                // future stays pending.
                completer.set(null);
                completer = null;
            }
        }
    }

    @Override
    public Rect getActiveArraySize() {
        // Passes the sensor's active array size characteristic through Checks.toRect.
        return Checks.toRect(characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE));
    }

}
