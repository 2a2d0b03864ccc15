package nativeicon;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alrebex.nativeicon";
  public static final String BUILD_TYPE = "release";
}
