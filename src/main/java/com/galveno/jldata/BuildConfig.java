package com.galveno.jldata;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.galveno.jldata";
  @Deprecated
  public static final String APPLICATION_ID = "com.galveno.jldata";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "pure";
  public static final int VERSION_CODE = 1110;
  public static final String VERSION_NAME = "1.1.1";
}
