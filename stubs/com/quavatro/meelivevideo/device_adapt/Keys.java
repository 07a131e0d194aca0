package com.quavatro.meelivevideo.device_adapt;

/**
 * Stand-in for the meelivevideo video SDK's device-adaptation keys (part of the native video
 * engine, which no registry serves): the kinds of encoder settings AdaptConfigMgr keeps.
 */
public final class Keys {
    private Keys() {
    }

    public enum ENC_PARAM_TYPE_ {
        ENC_PARAM_TYPE_SHOW,
        ENC_PARAM_TYPE_SHORT_VIDEO,
        ENC_PARAM_TYPE_SCREEN_CAP_LEV1,
        ENC_PARAM_TYPE_SCREEN_CAP_LEV2
    }
}
