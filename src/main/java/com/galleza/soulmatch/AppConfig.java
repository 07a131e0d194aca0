package com.galleza.soulmatch;

/**
 * Build switches of the app. DEBUG stays false in this build, so the debug-only logging and
 * the debug timings (for example the 6 s keepalive in IMComponent) are off.
 */
public final class AppConfig {

    public static final boolean DEBUG = false;

    /**
     * Same switch under the name the login and image-picker screens read.
     */
    public static final boolean isDebug = DEBUG;

    private AppConfig() {
    }
}
