/*
 * Adapts a CameraCaptureSession to CaptureSessionCompat through the session's Executor-based
 * calls. Repeating and burst requests go straight to setSingleRepeatingRequest and
 * captureBurstRequests on the inherited captureSession. The capture sequence id each call returns
 * is passed back.
 */
package com.galleza.soulmatch;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;

import java.util.List;
import java.util.concurrent.Executor;

class CameraSessionWrapper extends CaptureSessionCompat {
    CameraSessionWrapper(CameraCaptureSession session) {
        super(session, null);
    }

    @Override
    public int setRepeatingRequest(CaptureRequest request, Executor executor, CameraCaptureSession.CaptureCallback callback) throws CameraAccessException {
        return captureSession.setSingleRepeatingRequest(request, executor, callback);
    }

    @Override
    public int captureBurst(List<CaptureRequest> requests, Executor executor, CameraCaptureSession.CaptureCallback callback) throws CameraAccessException {
        return captureSession.captureBurstRequests(requests, executor, callback);
    }
}
