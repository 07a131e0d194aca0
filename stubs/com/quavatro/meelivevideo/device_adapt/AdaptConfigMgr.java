package com.quavatro.meelivevideo.device_adapt;

import android.content.Context;

/**
 * Stand-in for the meelivevideo video SDK's AdaptConfigMgr (part of the native video engine,
 * which no registry serves), which would fetch this device model's encoder settings from the
 * SDK's adaptation service and cache them. No such service is reachable here, so initCache
 * reports a failed request (code -1) and the engine keeps its default settings.
 */
public final class AdaptConfigMgr {
    private static final AdaptConfigMgr INSTANCE = new AdaptConfigMgr();

    private Context context;

    private AdaptConfigMgr() {
    }

    public static AdaptConfigMgr getInstance() {
        return INSTANCE;
    }

    /** 1 lets the player decode HEVC in hardware; without the device's settings, 0. */
    public int getHevcDecodeMode() {
        return 0;
    }

    /** 1 lets the player pick a hardware decoder; without the device's settings, 0. */
    public int getDecodeMode() {
        return 0;
    }

    public AdaptConfigMgr setContext(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return this;
    }

    public void initCache(AdaptReqCallback callback) {
        if (callback != null) {
            callback.onAdaptReqFailure(-1, "no device adaptation service");
        }
    }

    private String urlHost;
    private boolean strictHardCodec;
    private boolean strictSoftCodec;
    private boolean dspMode;

    /** The host of the adaptation service that initCache would ask. */
    public void setUrlHost(String url) {
        this.urlHost = url;
    }

    public void setStrictHardCodec(boolean strict) {
        this.strictHardCodec = strict;
    }

    public void setStrictSoftCodec(boolean strict) {
        this.strictSoftCodec = strict;
    }

    public void enableDspMode(boolean enable) {
        this.dspMode = enable;
    }

    /** Without the device's settings no hardware encoder is vouched for. */
    public boolean SupportHardcode() {
        return false;
    }

    /** Without the device's settings the engine's beauty path is not vouched for. */
    public boolean SupportBeauty() {
        return false;
    }

    public boolean SupportMagic() {
        return false;
    }

    /** 0: no HD push size for this device. */
    public int SupportHDLevel() {
        return 0;
    }

    /** The device's entry in the service's white list; none here. */
    public String getWhiteListString() {
        return "";
    }

    /** 1 makes the recorder use Java's AudioRecord with echo cancelling; without settings, 0. */
    public int getDeviceUseJavaRecord() {
        return 0;
    }

    /** The device's encoder settings of that kind; null when the service gave none. */
    public VideoEncParams getVideoEncParam(Keys.ENC_PARAM_TYPE_ type) {
        return null;
    }

    public IAdaptHelper getAdaptHelper() {
        return ADAPT_HELPER;
    }

    /** The device's recording features while no adaptation settings came: none of them. */
    private static final IAdaptHelper ADAPT_HELPER = new IAdaptHelper() {
        @Override
        public int getRecordCodecType() {
            return 0;
        }

        @Override
        public boolean isSupportSTBeauty() {
            return false;
        }

        @Override
        public boolean isSupportVideoFilter() {
            return false;
        }
    };
}
