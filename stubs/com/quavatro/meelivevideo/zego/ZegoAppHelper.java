package com.quavatro.meelivevideo.zego;

/**
 * Stand-in for the meelivevideo SDK's ZegoAppHelper (part of the maker's media engine, which no
 * registry serves), which hands out the Zego sign key issued for an app id. The tree holds no
 * key and none is made here: there is no key for any app id, so Zego's licence check stays.
 */
public final class ZegoAppHelper {
    private ZegoAppHelper() {
    }

    /** The sign key issued for appID; null as none is held. */
    public static byte[] requestSignKey(long appID) {
        return null;
    }
}
