package com.quavatro.meelivevideo.device_adapt;

/**
 * Stand-in for the meelivevideo video SDK's AdaptFeature (part of the native video engine, which
 * no registry serves): the camera features the device-adaptation settings give. Without them the
 * camera preview asks for 640x480 and beauty is off.
 */
public final class AdaptFeature {
    private static final AdaptFeature INSTANCE = new AdaptFeature();

    public boolean mBeauty_enable = false;

    private final int[] previewWH = {640, 480};

    private AdaptFeature() {
    }

    public static AdaptFeature getInstance() {
        return INSTANCE;
    }

    /** The camera preview's width and height. */
    public int[] GetPreviewWH() {
        return previewWH.clone();
    }
}
