package com.quavatro.meelivevideo.device_adapt;

/**
 * Stand-in for the meelivevideo video SDK's IAdaptHelper (part of the native video engine, which
 * no registry serves): the recording features that the device-adaptation settings allow.
 */
public interface IAdaptHelper {
    /** 1 when the device records through the hardware surface encoder. */
    int getRecordCodecType();

    boolean isSupportSTBeauty();

    boolean isSupportVideoFilter();
}
