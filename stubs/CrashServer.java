/*
 * Stand-in for the crash-report server that CrashReporter posts to; the real one can't be had here.
 * Run with the JDK alone: java stubs/CrashServer.java PORT
 * It listens on 127.0.0.1:PORT. A POST of a JSON object to /api/v1/mobile/crash/ gets 204 and the
 * report is printed, as received, on one line of standard output; anything else gets a 4xx.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class CrashServer {
  private static final String PATH = "/api/v1/mobile/crash/";
  private static final PrintStream OUT =
      new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);

  public static void main(String[] args) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
    server.createContext("/", CrashServer::handle);
    server.start();
    System.err.println("crash server on 127.0.0.1:" + args[0] + PATH);
  }

  private static void handle(HttpExchange ex) throws IOException {
    String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    int code;
    if (!ex.getRequestURI().getPath().equals(PATH)) {
      code = 404;
    } else if (!ex.getRequestMethod().equals("POST")) {
      code = 405;
    } else if (!isJsonObject(body)) {
      code = 400;
    } else {
      // Line breaks can only be whitespace between tokens here, so the report stays one line.
      OUT.println(body.replaceAll("[\r\n]+", " "));
      code = 204;
    }
    ex.sendResponseHeaders(code, -1);
    ex.close();
  }

  private static boolean isJsonObject(String s) {
    Json p = new Json(s);
    try {
      p.skipSpace();
      if (p.peek() != '{') return false;
      p.value();
      p.skipSpace();
      return p.pos == s.length();
    } catch (IllegalArgumentException e) {
      return false;
    }
  }

  /** A small JSON syntax checker: it only walks the text, building nothing. */
  private static final class Json {
    final String s;
    int pos;

    Json(String s) { this.s = s; }

    char peek() { return pos < s.length() ? s.charAt(pos) : '\0'; }

    char next() {
      if (pos >= s.length()) throw new IllegalArgumentException("end of input");
      return s.charAt(pos++);
    }

    void expect(char c) { if (next() != c) throw new IllegalArgumentException("expected " + c); }

    void skipSpace() { while (" \t\r\n".indexOf(peek()) >= 0) pos++; }

    void value() {
      skipSpace();
      char c = peek();
      if (c == '{') members('}', true);
      else if (c == '[') members(']', false);
      else if (c == '"') string();
      else if (c == '-' || (c >= '0' && c <= '9')) number();
      else if (!literal("true") && !literal("false") && !literal("null")) {
        throw new IllegalArgumentException("unexpected " + c);
      }
    }

    void members(char close, boolean named) {
      next();
      skipSpace();
      if (peek() == close) { next(); return; }
      while (true) {
        if (named) {
          skipSpace();
          string();
          skipSpace();
          expect(':');
        }
        value();
        skipSpace();
        char c = next();
        if (c == close) return;
        if (c != ',') throw new IllegalArgumentException("expected , or " + close);
      }
    }

    void string() {
      expect('"');
      while (true) {
        char c = next();
        if (c == '"') return;
        if (c < 0x20) throw new IllegalArgumentException("control character in string");
        if (c == '\\') {
          char e = next();
          if (e == 'u') {
            for (int i = 0; i < 4; i++) {
              if (Character.digit(next(), 16) < 0) throw new IllegalArgumentException("bad \\u");
            }
          } else if ("\"\\/bfnrt".indexOf(e) < 0) {
            throw new IllegalArgumentException("bad escape");
          }
        }
      }
    }

    void number() {
      if (peek() == '-') pos++;
      if (peek() == '0') pos++;
      else digits();
      if (peek() == '.') { pos++; digits(); }
      if (peek() == 'e' || peek() == 'E') {
        pos++;
        if (peek() == '+' || peek() == '-') pos++;
        digits();
      }
    }

    void digits() {
      int start = pos;
      while (peek() >= '0' && peek() <= '9') pos++;
      if (pos == start) throw new IllegalArgumentException("expected digit");
    }

    boolean literal(String word) {
      if (!s.startsWith(word, pos)) return false;
      pos += word.length();
      return true;
    }
  }
}
