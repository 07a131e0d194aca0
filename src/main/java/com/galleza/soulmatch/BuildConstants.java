package com.galleza.soulmatch;

/**
 * What this build is, as the common request parameters name it.
 */
public final class BuildConstants {
    public static final String APP_ID = "com.galleza.soulmatch";
    public static final String PRODUCT = "soulmatch";
    public static final int BUILD_NUMBER = 1;

    private BuildConstants() {
    }
}
