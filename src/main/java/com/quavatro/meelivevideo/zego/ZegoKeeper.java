/*
 * Static entry points that forward app credentials, the test-environment flag and release to
 * ZegoFactory. Every setter goes to the audio-live wrapper, which is created on first use.
 */
package com.quavatro.meelivevideo.zego;

import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.quavatro.meelivevideo.zego.interfaces.IZegoSaber;

public class ZegoKeeper {
    public static void setZegoAppInfo(long appID, byte[] signKey) {
        ZegoFactory.getZegoWrapper(ZegoFactory.AUDIO_LIVE).setSDKInfo(appID, signKey);
        SDKToolkit.INKELOGE("ljc",  "setZegoAppInfo appId:" + appID);
    }

    /**
     * zegoenv is only written to the log; the same appID and key are pushed twice, under
     * environment values 1 and 2.
     */
    public static void setZegoAppInfo(int zegoenv, long appID, byte[] signKey) {
        IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(ZegoFactory.AUDIO_LIVE);
        SDKToolkit.INKELOGE("ljc",  "setZegoAppInfo appenvid:" + zegoenv + ", appId:" + appID);
        zegoSaber.setSDKInfo(1, appID, signKey);
        zegoSaber.setSDKInfo(2, appID, signKey);
    }

    public static void setZegoTestEnv(boolean isTestEnv) {
        ZegoFactory.getZegoWrapper(ZegoFactory.AUDIO_LIVE).setTestEnv(isTestEnv);
    }

    /**
     * Releases both the audio and the AV instances, not just the audio one used by the setters
     * above.
     */
    public static void releaseZegoSDK() {
        ZegoFactory.releaseInstance();
    }
}
