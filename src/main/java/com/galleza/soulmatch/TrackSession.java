package com.galleza.soulmatch;

import com.quavatro.ingkee.mechanism.config.InkeConfig;

import java.util.UUID;

/**
 * The tracking session: one id for the whole process, sent with every record; real mode is
 * tracking against the live environment rather than the test one.
 */
public final class TrackSession {
    private static final String SESSION = UUID.randomUUID().toString().replace("-", "");

    private TrackSession() {
    }

    public static String getSession() {
        return SESSION;
    }

    public static boolean isRealMode() {
        return !InkeConfig.useTestEnv();
    }
}
