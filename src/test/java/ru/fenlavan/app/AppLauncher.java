package ru.fenlavan.app;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under its host: Robolectric creates MainApplication from the manifest, and this
 * waits until the app's report threads have ended. Run as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
  @Test
  public void start() throws InterruptedException {
    awaitReportThreads();
  }

  /** Waits for every thread named ga-… (the reports CrashReporter sends) to end. */
  static void awaitReportThreads() throws InterruptedException {
    for (Thread t : Thread.getAllStackTraces().keySet()) {
      if (t.getName().startsWith("ga-")) t.join();
    }
  }
}
