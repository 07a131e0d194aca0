/*
 * Stand-in for Zego's ZegoVideoFilterFactory (the Zego real-time audio/video engine, which no
 * registry serves): makes and takes back the external video filter.
 */
package com.zego.zegoavkit2.videofilter;

public abstract class ZegoVideoFilterFactory {

    protected abstract ZegoVideoFilter create();

    protected abstract void destroy(ZegoVideoFilter filter);
}
