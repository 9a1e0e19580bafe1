/*
 * Checks CrashReporter through a local HttpServer that stores each request body in received and
 * replies with status; its URL is set in the ga.crash.endpoint property. Crashes run on named
 * threads, the test waits for the ga- report threads, and sent() filters bodies by their source
 * field. Before is the default handler that init wraps, so handedOn shows what gets passed on, and
 * tearDown resets the shared static state after each test.
 */
package ru.fenlavan.app;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app as Robolectric creates it from the manifest, reporting to a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {
  /**
   * Filled on the server's handler thread and read on the test thread, hence a concurrent list.
   */
  private static final List<String> received = new CopyOnWriteArrayList<>();
  private static final List<Throwable> handedOn = new CopyOnWriteArrayList<>();
  /** The handler that each test's CrashReporter.init finds and hands crashes on to. */
  private static final Thread.UncaughtExceptionHandler before = (t, e) -> handedOn.add(e);
  /**
   * Read on the server thread for each reply; 204 by default, 500 to make an upload fail.
   */
  private static volatile int status = 204;
  private static HttpServer server;
  private static Thread.UncaughtExceptionHandler found;

  @BeforeClass
  public static void startServer() throws IOException {
    // Port 0 lets the system choose a free port, read back below for the endpoint URL.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/api/v1/mobile/crash/", ex -> {
      received.add(new String(ex.getRequestBody().readAllBytes(), UTF_8));
      ex.sendResponseHeaders(status, -1);
      ex.close();
    });
    server.start();
    System.setProperty("ga.crash.endpoint",
        "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v1/mobile/crash/");
    found = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(before);
  }

  @After
  public void tearDown() throws InterruptedException {
    // Waiting first keeps a late report from landing in the next test's received list.
    AppLauncher.awaitReportThreads();
    received.clear();
    handedOn.clear();
    status = 204;
    // Init leaves its own handler as default; resetting lets the next init wrap before again.
    Thread.setDefaultUncaughtExceptionHandler(before);
  }

  @AfterClass
  public static void stopServer() {
    Thread.setDefaultUncaughtExceptionHandler(found);
    server.stop(0);
  }

  @Test
  public void startPingReachesServer() throws Exception {
    // MainApplication.onCreate has already called init, so the ping arrives without the test
    // calling it.
    assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
    AppLauncher.awaitReportThreads();
    JSONObject ping = new JSONObject(only(sent("start_ping")));
    assertEquals("stage=application_oncreate", ping.getString("message"));
    assertEquals("android", ping.getString("platform"));
    assertEquals("1.0.5", ping.getString("app_version"));
  }

  @Test
  public void uncaughtExceptionIsSentDeletedAndHandedOn() throws Exception {
    // The non-ASCII message and the IOException cause check the UTF-8 body and the Caused by
    // section.
    RuntimeException e = new IllegalStateException("сбой: нет связи ü", new IOException("disk"));
    crash("worker-1", () -> { throw e; });
    JSONObject report = new JSONObject(only(sent("native")));
    assertTrue(report.getBoolean("fatal"));
    assertEquals("worker-1", report.getString("thread"));
    assertEquals(e.toString(), report.getString("message"));
    assertTrue(report.getString("stack").contains("Caused by: java.io.IOException: disk"));
    assertEquals(List.of(e), handedOn);
    assertFalse(savedFile().exists());
  }

  @Test
  public void savedCrashIsResentUntil2xxAndEmptyFileSkipped() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // A 500 reply fails the upload, so the posted report should stay saved.
    status = 500;
    crash("worker-2", () -> { throw new IllegalStateException("offline"); });
    String saved = new String(Files.readAllBytes(savedFile().toPath()), UTF_8);
    assertEquals(List.of(saved), sent("native"));

    received.clear();
    // Each init resends the saved report; with 500 still set, the file survives.
    CrashReporter.init(app);
    AppLauncher.awaitReportThreads();
    assertEquals(List.of(saved), sent("native"));
    assertTrue(savedFile().exists());

    received.clear();
    status = 204;
    CrashReporter.init(app);
    AppLauncher.awaitReportThreads();
    assertEquals(List.of(saved), sent("native"));
    assertFalse(savedFile().exists());

    assertTrue(savedFile().createNewFile());
    received.clear();
    CrashReporter.init(app);
    AppLauncher.awaitReportThreads();
    assertEquals(List.of(), sent("native"));
  }

  @Test
  public void stackKeepsSixThrowablesOfFortyFrames() throws Exception {
    Throwable cause = null;
    // Builds cause-1 wrapping cause-2 down to cause-7, so with top the chain has eight throwables.
    for (int i = 7; i >= 1; i--) cause = new RuntimeException("cause-" + i, cause);
    Throwable chain = cause;
    crash("worker-3", () -> throwAtDepth(60, chain));
    // Six parts mean top plus cause-1 to cause-5; cause-6 and cause-7 are cut.
    String[] throwables = new JSONObject(only(sent("native"))).getString("stack").split("Caused by: ");
    assertEquals(6, throwables.length);
    assertTrue(throwables[5].startsWith("java.lang.RuntimeException: cause-5\n"));
    // One header line plus forty frames, although throwAtDepth(60) gives more than sixty.
    assertEquals(1 + 40, throwables[0].split("\n").length);
  }

  private static void throwAtDepth(int depth, Throwable cause) {
    if (depth == 0) throw new RuntimeException("top", cause);
    throwAtDepth(depth - 1, cause);
  }

  /**
   * Running the body on its own named thread sends its exception to the default handler under that
   * name.
   */
  private static void crash(String threadName, Runnable body) throws InterruptedException {
    Thread t = new Thread(body, threadName);
    t.start();
    t.join();
    AppLauncher.awaitReportThreads();
  }

  private static File savedFile() {
    return new File(RuntimeEnvironment.getApplication().getFilesDir(), "ga_last_crash.json");
  }

  /** The bodies received so far whose "source" is the given one. */
  private static List<String> sent(String source) throws JSONException {
    List<String> bodies = new ArrayList<>();
    for (String body : received) {
      if (new JSONObject(body).getString("source").equals(source)) bodies.add(body);
    }
    return bodies;
  }

  private static String only(List<String> bodies) {
    assertEquals(1, bodies.size());
    return bodies.get(0);
  }
}
