package com.galveno.providers;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.galveno.providers";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "pure";
  public static final int VERSION_CODE = 1100;
  public static final String VERSION_NAME = "1.1.0";
  public static final String LIBRARY_PACKAGE_NAME = "com.galveno.providers";
}
