/*
 * Installs a process-wide uncaught-exception handler that turns a crash into a JSON report, writes
 * it to a private file, tries to POST it within a short deadline, and then hands the crash to
 * whatever handler was installed before. On the next start, init reads any leftover report file
 * and resends it in the background, deleting the file once the server answers 2xx. The ping method
 * sends a non-fatal start-stage report on its own thread. init must run first, because the crash
 * path and the resend path both use the stored application context.
 */
package ru.fenlavan.app;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Отчёты о крашах и запуске.
 *
 * Необработанное исключение сохраняется в файл и сразу отправляется на сервер;
 * если отчёт не ушёл, он досылается при следующем запуске.
 *
 * Всё обёрнуто в try/catch и НИКОГДА не выбрасывает исключений наружу.
 */
public final class CrashReporter {
  /**
   * The endpoint can be overridden through a JVM system property and otherwise uses the built-in
   * default.
   */
  private static final String ENDPOINT =
      System.getProperty("ga.crash.endpoint", "https://reports.example/api/v1/mobile/crash/");
  private static final String FILE_NAME = "ga_last_crash.json";
  private static final String TAG = "GaCrash";

  /**
   * Both fields are written only by init and are read later from the crash handler and the sender
   * threads.
   */
  private static Context appContext;
  private static Thread.UncaughtExceptionHandler previousHandler;

  private CrashReporter() {}

  public static void init(Context context) {
    try {
      appContext = context.getApplicationContext();
      // The previous handler is captured before it is replaced, so the crash can be chained to it
      // afterwards.
      previousHandler = Thread.getDefaultUncaughtExceptionHandler();
      Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
          handleUncaught(t, e);
        }
      });
      // досылаем краш, сохранённый прошлым процессом, если он не ушёл
      sendPendingInBackground();
      // старт-пинг
      ping("application_oncreate");
    } catch (Throwable e) {
      Log.e(TAG, "init failed", e);
    }
  }

  /** Пинг текущей стадии. */
  public static void ping(String stage) {
    try {
      final JSONObject payload = baseInfo()
          .put("source", "start_ping")
          .put("tag", "start")
          .put("fatal", false)
          .put("message", "stage=" + stage)
          .put("stack", "");
      // The POST runs off the calling thread, and its outcome is discarded, so a failed ping is
      // not retried.
      new Thread(new Runnable() { public void run() { post(payload); } }, "ga-ping").start();
    } catch (Throwable ignored) {}
  }

  private static void handleUncaught(Thread thread, Throwable throwable) {
    // If building the payload fails, this stays null. The file write is then skipped, and
    // postRawWithResult returns false for the null body.
    String pendingJson = null;
    try {
      JSONObject payload = baseInfo()
          .put("source", "native")
          .put("fatal", true)
          .put("thread", thread != null ? thread.getName() : "?")
          .put("message", String.valueOf(throwable))
          .put("stack", renderStack(throwable));
      pendingJson = payload.toString();
    } catch (Throwable ignored) {}

    // 1) сохранить в файл (переживёт смерть процесса)
    if (pendingJson != null && appContext != null) {
      try {
        // MODE_PRIVATE truncates the file, so only the most recent crash is kept for resending.
        FileOutputStream out = appContext.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
        out.write(pendingJson.getBytes(StandardCharsets.UTF_8));
        out.close();
      } catch (Throwable ignored) {}
    }
    // 2) попытка отправить сразу (с дедлайном, чтобы не вешать умирающий процесс)
    try {
      final String body = pendingJson;
      Thread sender = new Thread(new Runnable() {
        public void run() {
          // The saved file is deleted after a 2xx response, so the next launch does not send it again.
          if (postRawWithResult(body)) {
            try { appContext.deleteFile(FILE_NAME); } catch (Throwable ignored) {}
          }
        }
      }, "ga-crash-send");
      sender.start();
      // The crash thread waits at most 2.5 s and then continues. The connect and read timeouts are
      // 2.5 s each, so the sender thread can still be running when the previous handler is
      // invoked.
      sender.join(2500);
    } catch (Throwable ignored) {}

    // 3) передаём обработку предыдущему обработчику
    if (previousHandler != null) {
      // The previous handler runs last, after the report has been saved and the send has been
      // attempted.
      try { previousHandler.uncaughtException(thread, throwable); } catch (Throwable ignored) {}
    }
  }

  /** При старте: если в файле остался сохранённый краш — досылаем его в фоне. */
  private static void sendPendingInBackground() {
    try {
      final File f = new File(appContext.getFilesDir(), FILE_NAME);
      // Missing, empty, or over-200,000-byte files are skipped and left in place. The size check
      // keeps the int cast and the buffer allocation bounded.
      if (!f.exists() || f.length() == 0 || f.length() > 200_000) return;
      byte[] buf = new byte[(int) f.length()];
      FileInputStream in = new FileInputStream(f);
      int read = 0;
      try {
        // A single read call may return fewer bytes than requested, so the loop keeps reading
        // until the buffer is full or the stream returns a non-positive count.
        while (read < buf.length) {
          int n = in.read(buf, read, buf.length - read);
          if (n <= 0) break;
          read += n;
        }
      } finally {
        in.close();
      }
      final String body = new String(buf, 0, buf.length, StandardCharsets.UTF_8);
      new Thread(new Runnable() {
        public void run() {
          if (postRawWithResult(body)) {
            try { f.delete(); } catch (Throwable ignored) {}
          }
        }
      }, "ga-crash-pending").start();
    } catch (Throwable ignored) {}
  }

  /**
   * Each put is covered by one shared catch, so if a put fails, the object keeps the fields added
   * before it.
   */
  private static JSONObject baseInfo() {
    JSONObject o = new JSONObject();
    try {
      o.put("app_version", BuildConfig.GA_APP_VERSION);
      o.put("version_code", BuildConfig.GA_VERSION_CODE);
      o.put("model", Build.MANUFACTURER + " " + Build.MODEL);
      o.put("os_version", "android/" + Build.VERSION.SDK_INT);
      o.put("platform", "android");
    } catch (Throwable ignored) {}
    return o;
  }

  private static void post(JSONObject payload) {
    try { postRaw(payload.toString()); } catch (Throwable ignored) {}
  }

  private static void postRaw(String body) {
    try { postRawWithResult(body); } catch (Throwable ignored) {}
  }

  /**
   * Returns true only for a 2xx status. A null or empty body, and any exception from connecting or
   * writing, yield false. The fixed length is the UTF-8 byte count, not the character count.
   */
  private static boolean postRawWithResult(String body) {
    if (body == null || body.length() == 0) return false;
    HttpURLConnection conn = null;
    try {
      URL url = new URL(ENDPOINT);
      conn = (HttpURLConnection) url.openConnection();
      conn.setConnectTimeout(2500);
      conn.setReadTimeout(2500);
      conn.setRequestMethod("POST");
      conn.setDoOutput(true);
      conn.setRequestProperty("Content-Type", "application/json");
      byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
      conn.setFixedLengthStreamingMode(bytes.length);
      OutputStream os = conn.getOutputStream();
      os.write(bytes);
      os.flush();
      os.close();
      int code = conn.getResponseCode();
      return code >= 200 && code < 300;
    } catch (Throwable ignored) {
      return false;
    } finally {
      if (conn != null) {
        try { conn.disconnect(); } catch (Throwable ignored) {}
      }
    }
  }

  /**
   * Walks at most 6 levels of the cause chain and at most 40 frames per level, which also bounds
   * cyclic chains. For example, an exception with 100 frames and one cause with 10 frames yields
   * two header lines, 40 frames, and 10 frames.
   */
  private static String renderStack(Throwable t) {
    StringBuilder sb = new StringBuilder();
    int depth = 0;
    Throwable cur = t;
    while (cur != null && depth < 6) {
      if (depth > 0) sb.append("Caused by: ");
      sb.append(cur.toString()).append('\n');
      StackTraceElement[] stack = cur.getStackTrace();
      int max = Math.min(stack.length, 40);
      for (int i = 0; i < max; i++) {
        sb.append("    at ").append(stack[i].toString()).append('\n');
      }
      cur = cur.getCause();
      depth++;
    }
    return sb.toString();
  }
}
