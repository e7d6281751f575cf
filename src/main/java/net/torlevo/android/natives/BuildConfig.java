package net.torlevo.android.natives;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "net.torlevo.android.natives";
  public static final String BUILD_TYPE = "release";
  public static final String BUILD_DATE = "20250515";
  public static final String VERSION_NAME = "1.0.2";
}
