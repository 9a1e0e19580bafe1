/*
 * Passes the application to CrashReporter.init right after the platform's own onCreate.
 */
package ru.fenlavan.app;

import android.app.Application;

public class MainApplication extends Application {
  @Override
  public void onCreate() {
    super.onCreate();
    CrashReporter.init(this);
  }
}
