/*
 * Fans out camera capture events by request: one dispatcher is registered with a capture session,
 * and each request-level event is forwarded to the callback list stored for that request through
 * addCallbacks. The map is mutable shared state with no synchronization, so registration and event
 * delivery must be ordered by the caller. Sequence-level events are dropped because they carry no
 * request to look up.
 */
package com.galleza.soulmatch;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.view.Surface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallbackDispatcher extends CameraCaptureSession.CaptureCallback {
    /**
     * Looked up with the HashMap's equals/hashCode on CaptureRequest. On first registration the
     * caller's own list object is stored, so later changes to that list change what gets
     * dispatched.
     */
    final Map<CaptureRequest, List<CameraCaptureSession.CaptureCallback>> callbacksByRequest = new HashMap<>();

    @Override
    public void onCaptureBufferLost(CameraCaptureSession session, CaptureRequest request, Surface target, long frameNumber) {
        // A request with no registered callbacks yields an empty list, so the loop does nothing
        // instead of failing on null.
        for (CameraCaptureSession.CaptureCallback callback : getCallbacks(request)) {
            callback.onCaptureBufferLost(session, request, target, frameNumber);
        }
    }

    @Override
    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        for (CameraCaptureSession.CaptureCallback callback : getCallbacks(request)) {
            callback.onCaptureCompleted(session, request, result);
        }
    }

    @Override
    public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
        for (CameraCaptureSession.CaptureCallback callback : getCallbacks(request)) {
            callback.onCaptureFailed(session, request, failure);
        }
    }

    @Override
    public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
        for (CameraCaptureSession.CaptureCallback callback : getCallbacks(request)) {
            callback.onCaptureProgressed(session, request, partialResult);
        }
    }

    @Override
    public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
        for (CameraCaptureSession.CaptureCallback callback : getCallbacks(request)) {
            callback.onCaptureStarted(session, request, timestamp, frameNumber);
        }
    }

    /**
     * Sequence events carry only a sequence id, not a request, so there is no key to route them
     * by.
     */
    @Override
    public void onCaptureSequenceAborted(CameraCaptureSession session, int sequenceId) {
    }

    @Override
    public void onCaptureSequenceCompleted(CameraCaptureSession session, int sequenceId, long frameNumber) {
    }

    /**
     * Never returns null, which lets every forwarding method loop without a null check.
     */
    private List<CameraCaptureSession.CaptureCallback> getCallbacks(CaptureRequest request) {
        List<CameraCaptureSession.CaptureCallback> callbacks = callbacksByRequest.get(request);
        return callbacks == null ? Collections.<CameraCaptureSession.CaptureCallback>emptyList() : callbacks;
    }

    /**
     * When the request already has callbacks, a new list is built with the new ones first and the
     * old ones after. For example, existing [A] plus added [B, C] gives [B, C, A]. Duplicates are
     * kept, and nothing here ever removes an entry.
     */
    public void addCallbacks(CaptureRequest request, List<CameraCaptureSession.CaptureCallback> callbacks) {
        List<CameraCaptureSession.CaptureCallback> existingCallbacks = callbacksByRequest.get(request);
        if (existingCallbacks != null) {
            List<CameraCaptureSession.CaptureCallback> total = new ArrayList<>(callbacks.size() + existingCallbacks.size());
            total.addAll(callbacks);
            total.addAll(existingCallbacks);
            callbacksByRequest.put(request, total);
        } else {
            callbacksByRequest.put(request, callbacks);
        }
    }
}
