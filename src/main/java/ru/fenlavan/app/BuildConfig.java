package ru.fenlavan.app;

/**
 * Константы сборки.
 * GA_APP_VERSION/GA_VERSION_CODE — версия приложения, которую CrashReporter шлёт на сервер.
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "ru.fenlavan.app";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 10008;
  public static final String VERSION_NAME = "1.1.2";
  public static final String GA_APP_VERSION = "1.0.5";
  public static final int GA_VERSION_CODE = 10005;

  public static final String REACT_NATIVE_RELEASE_LEVEL = "stable";
  public static final boolean IS_HERMES_ENABLED = true;
  public static final boolean IS_EDGE_TO_EDGE_ENABLED = true;
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = false;
}
