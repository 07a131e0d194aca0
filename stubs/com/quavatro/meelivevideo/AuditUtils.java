package com.quavatro.meelivevideo;

/**
 * Stand-in for the meelivevideo SDK's AuditUtils (part of the maker's media engine, which no
 * registry serves), which acknowledges a room audit action to the engine's audit service. No
 * such service is reachable here, so the acknowledgement goes nowhere.
 */
public final class AuditUtils {
    private static final AuditUtils INSTANCE = new AuditUtils();

    private AuditUtils() {
    }

    public static AuditUtils getInstance() {
        return INSTANCE;
    }

    public void outerNotifyRequest(String liveID, String appName, String userID, int action, String reqID) {
    }
}
