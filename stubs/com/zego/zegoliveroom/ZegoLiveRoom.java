/*
 * Stand-in for Zego's ZegoLiveRoom (the Zego real-time audio/video engine, which no registry
 * serves): only the members the app calls. No engine runs here: nothing is captured, so the
 * capture sound level stays 0.
 */
package com.zego.zegoliveroom;

import android.app.Application;

public class ZegoLiveRoom {

    /** What the engine asks the app for: its native library path, log folder and application. */
    public interface SDKContext {
        String getSoFullPath();

        String getLogPath();

        Application getAppContext();
    }

    private static SDKContext sdkContext;
    private static boolean testEnv;
    private static String config;
    private boolean initialized = true;

    /** Keeps the context; 0 means it was taken. */
    public static int setSDKContext(SDKContext context) {
        sdkContext = context;
        return 0;
    }

    public static void setTestEnv(boolean test) {
        testEnv = test;
    }

    public static void setConfig(String value) {
        config = value;
    }

    public boolean unInitSDK() {
        boolean wasInitialized = initialized;
        initialized = false;
        return wasInitialized;
    }

    public float getCaptureSoundLevel() {
        return 0f;
    }
}
