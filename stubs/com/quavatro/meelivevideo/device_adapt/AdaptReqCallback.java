package com.quavatro.meelivevideo.device_adapt;

/**
 * Stand-in for the meelivevideo video SDK's device-adaptation callback (part of the native video
 * engine, which no registry serves): hears whether the device's adaptation settings came.
 */
public interface AdaptReqCallback {
    void onAdaptReqSuccess(int code, String adaptInfo);

    void onAdaptReqFailure(int code, String errorInfo);
}
