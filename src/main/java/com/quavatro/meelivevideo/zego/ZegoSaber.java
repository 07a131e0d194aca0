/*
 * Process-wide singleton that owns one ZegoLiveRoom, created in the private constructor. initSDK
 * sets a fixed app id, fetches a sign key for it through ZegoAppHelper, and hands both to init.
 * releaseSDK clears the test-environment flag and the external video filter factory, then
 * uninitializes the room.
 */
package com.quavatro.meelivevideo.zego;

import com.zego.zegoavkit2.videofilter.ZegoExternalVideoFilter;
import com.zego.zegoliveroom.ZegoLiveRoom;

public class ZegoSaber {
    private static ZegoSaber mInstance = null;

    private ZegoLiveRoom mZegoLiveRoom;
    private long mAppID = 0;
    private byte[] mSignKey = null;

    private ZegoSaber() {
        mZegoLiveRoom = new ZegoLiveRoom();
    }

    /**
     * The first caller creates the instance under the class lock, and later callers get the same
     * object.
     */
    public static ZegoSaber getInstance() {
        if (mInstance == null) {
            synchronized (ZegoSaber.class) {
                if (mInstance == null)
                    mInstance = new ZegoSaber();
            }
        }
        return mInstance;
    }

    public void initSDK() {
        mAppID = 1739272706L;

        mSignKey = ZegoAppHelper.requestSignKey(mAppID);

        init(mAppID, mSignKey);
    }

    private void init(long appID, byte[] signKey) {
    }

    public ZegoLiveRoom getZegoLiveRoom() {
        return mZegoLiveRoom;
    }

    /**
     * The two static library settings are reset before the room instance is uninitialized.
     */
    public void releaseSDK() {
        ZegoLiveRoom.setTestEnv(false);
        ZegoExternalVideoFilter.setVideoFilterFactory(null, 0);
        mZegoLiveRoom.unInitSDK();
    }
}
