package com.quavatro.meelivevideo.zego;

import android.content.Context;

import com.zego.zegoliveroom.ZegoLiveRoom;

/**
 * The audio-room wrapper: it runs on the process-wide ZegoSaber room. Calls it does not carry out
 * fall to BaseLiveImpl's defaults.
 */
public class AudioLiveImpl extends BaseLiveImpl {

    /**
     * Package-private, so only ZegoFactory creates it.
     */
    AudioLiveImpl() {
    }

    @Override
    public void initSDK(Context context, int appEnv) {
        ZegoSaber.getInstance().initSDK();
    }

    @Override
    public void setTestEnv(boolean isTestEnv) {
        ZegoLiveRoom.setTestEnv(isTestEnv);
    }

    @Override
    public void release() {
        ZegoSaber.getInstance().releaseSDK();
    }

    @Override
    public int getCaptureSoundLevel() {
        return (int) ZegoSaber.getInstance().getZegoLiveRoom().getCaptureSoundLevel();
    }
}
