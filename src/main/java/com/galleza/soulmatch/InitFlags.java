package com.galleza.soulmatch;

/**
 * A flag that some classes read once when they are loaded (DebugLog, DefaultPoolController); the
 * reading changes nothing.
 */
public final class InitFlags {
    public static boolean enabled;

    private InitFlags() {
    }
}
