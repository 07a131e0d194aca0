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
}
