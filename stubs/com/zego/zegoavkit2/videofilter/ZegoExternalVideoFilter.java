/*
 * Stand-in for Zego's ZegoExternalVideoFilter (the Zego real-time audio/video engine, which no
 * registry serves): keeps the filter factory set for each publish channel.
 */
package com.zego.zegoavkit2.videofilter;

import android.util.SparseArray;

public final class ZegoExternalVideoFilter {

    private static final SparseArray<ZegoVideoFilterFactory> factories = new SparseArray<>();

    private ZegoExternalVideoFilter() {
    }

    /** Sets (or with null, clears) the factory of [channel]; true once it is kept. */
    public static boolean setVideoFilterFactory(ZegoVideoFilterFactory factory, int channel) {
        if (factory == null) {
            factories.remove(channel);
        } else {
            factories.put(channel, factory);
        }
        return true;
    }
}
