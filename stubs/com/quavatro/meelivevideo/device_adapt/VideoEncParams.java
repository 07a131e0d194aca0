package com.quavatro.meelivevideo.device_adapt;

/**
 * Stand-in for the meelivevideo video SDK's VideoEncParams (part of the native video engine,
 * which no registry serves): one kind of encoder settings for this device, as the adaptation
 * service gives them. The bitrate is kept in bits per second.
 */
public class VideoEncParams {
    public int mWidth;
    public int mHeight;
    public int mFps;
    public int mIIntervalSec;
    public int mBweInitBitRate;
    public int mBweMinBitRate;
    public int mBweMaxBitRate;
    private int mBitrate;
    private boolean mEnable;

    public boolean getEnableStatus() {
        return mEnable;
    }

    public int getBitrate() {
        return mBitrate;
    }
}
