package com.alrebex.nativead;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.alrebex.nativead";
  public static final String BUILD_TYPE = "release";
}
