/*
 * Process-wide singleton that holds the current NetworkType code, a dual-SIM flag, the
 * wired-headset state and an emulator flag. The instance is built lazily on the first ins() call
 * through a holder class. Construction reads the headset state once and then runs init, which
 * fills netType from SdkNetwork.getWorkState. Every SdkNetwork classification also rewrites
 * netType.
 */
package com.quavatro.meelivevideo.quality.tools.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.galleza.soulmatch.GlobalContext;

public final class SdkPhoneInfoConfig {

    /**
     * Defaults to WIFI until init or SdkNetwork stores a classified value; volatile so other
     * threads see the latest write.
     */
    public volatile int netType = SdkNetwork.NetworkType.WIFI;

    public boolean isDoubleSimcard = false;
    public boolean isInHandSet = false;
    public volatile boolean isEmulator = false;

    static final class InstanceHolder {
        /**
         * Holder-class initialization builds the instance exactly once, on the first ins() call,
         * under the JVM's class-initialization lock.
         */
        private static final SdkPhoneInfoConfig sInstance = new SdkPhoneInfoConfig();

        private InstanceHolder() {
        }
    }

    public static SdkPhoneInfoConfig ins() {
        return InstanceHolder.sInstance;
    }

    private SdkPhoneInfoConfig() {
        // The headset state is read only here, so later plugging or unplugging is not reflected.
        isInHandSet = checkHeadSetState();
        init();
    }


    @SuppressLint("MissingPermission")
    public void init() {
        Context context = GlobalContext.getAppContext().getApplicationContext();
        if (context == null) {
            return;
        }
        netType = SdkNetwork.getWorkState();
        isDoubleSimcard = isDoubleSimcard();
    }

    private boolean checkHeadSetState() {
        AudioManager audioManager = (AudioManager) GlobalContext.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        return audioManager.isWiredHeadsetOn();
    }

    private boolean isDoubleSimcard() {
        Context context = GlobalContext.getAppContext().getApplicationContext();
        if (context == null) {
            return false;
        }
        // Returns true whenever an application context is available; no SIM state is read.
        return true;
    }

    public boolean isOppoPhone() {
        final String com = Build.BRAND;
        // Exact, case-sensitive comparison with Build.BRAND.
        if (com.equals("OPPO")) {
            return true;
        }
        return false;
    }

}
