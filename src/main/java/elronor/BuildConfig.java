package elronor;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alrebex.elronor";
  public static final String BUILD_TYPE = "release";
}
