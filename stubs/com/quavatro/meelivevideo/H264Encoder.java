package com.quavatro.meelivevideo;

import android.view.Surface;

/**
 * Stand-in for the meelivevideo SDK's H264Encoder (part of the maker's native media engine,
 * which no registry serves): the MediaCodec encoder a VideoSender uses in hardware mode. No
 * sender makes one here (VideoSender.getHWEncoder is null); supportColorFormat still answers
 * from the device's own encoders, and the chosen colour format is kept.
 */
public class H264Encoder {
    private static int colorFormat;

    /** Told when the encoder's input surface was replaced. */
    public interface SurfaceChnageListener {
        void onEncodeSurfaceChanged();
    }

    /** The encoder's current input surface. */
    public Surface curEncoderSurface;

    private SurfaceChnageListener surfaceChangeListener;
    private boolean recordMP4;

    /** Whether an H.264 encoder of this device takes input in that colour format. */
    public static boolean supportColorFormat(int format) {
        try {
            android.media.MediaCodecList list = new android.media.MediaCodecList(android.media.MediaCodecList.REGULAR_CODECS);
            for (android.media.MediaCodecInfo info : list.getCodecInfos()) {
                if (!info.isEncoder()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (!"video/avc".equalsIgnoreCase(type)) {
                        continue;
                    }
                    for (int f : info.getCapabilitiesForType(type).colorFormats) {
                        if (f == format) {
                            return true;
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            return false;
        }
        return false;
    }

    public static void setColorFormat(int format) {
        colorFormat = format;
    }

    public void setSurfaceChnageListener(SurfaceChnageListener listener) {
        this.surfaceChangeListener = listener;
    }

    public void setRecordMP4(boolean record) {
        this.recordMP4 = record;
    }
}
