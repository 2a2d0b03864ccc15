package com.alrebex.interstitial;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.alrebex.interstitial";
  public static final String BUILD_TYPE = "release";
}
