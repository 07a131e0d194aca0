package com.quavatro.meelivevideo;

/**
 * Build facts of the video SDK module, as its library build would generate them: a release build.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.quavatro.meelivevideo";
  public static final String BUILD_TYPE = "release";
}
