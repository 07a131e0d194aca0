package com.quavatro.meelivevideo.quality;

/**
 * Stand-in for the meelivevideo SDK's QualityAssurance (part of the maker's native media engine,
 * which no registry serves): the engine-wide quality report that the native library fills and
 * uploads. There is no native library here, so the values are only kept; nothing is uploaded.
 */
public final class QualityAssurance {
    private static int logType;
    private static float playerGlobalVolume = 1.0f;
    private static int pushResolutionLevel;
    private static String adaptString = "";

    private QualityAssurance() {
    }

    public static void changeLogType(int type) {
        logType = type;
    }

    public static void setStreamURL(boolean isPush, String streamUrl, String finalUrl, String serverIp, boolean fastServer) {
    }

    public static void setAdaptString(String adapt) {
        adaptString = adapt;
    }

    public static void setPushResolutionLevel(int level) {
        pushResolutionLevel = level;
    }

    /** The native encoder counts captured frames; without it none are counted. */
    public static int getCaptureFrameRate() {
        return 0;
    }

    public static void setPlayerGlobalVolume(float volume) {
        playerGlobalVolume = volume;
    }

    public static void addCustomNetWorkParam(String first, String second, String third, String fourth) {
    }

    public static void cleanCustomNetWorkparam() {
    }

    public static void setCustomNetWorkStatus(int order, int type, long startTime, long endTime) {
    }

    public static void submitNetWorkStatus() {
    }
}
