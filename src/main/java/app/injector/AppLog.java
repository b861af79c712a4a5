/*
 * Forwards warning, error and assert messages, with or without a throwable, to android.util.Log
 * under the caller's tag; the debug, info, verbose and log methods have empty bodies, so those
 * calls produce no output.
 */
package app.injector;

import android.util.Log;

import androidx.annotation.NonNull;

/**
 * Log abstraction for high log levels only.
 */
public class AppLog {
  private static int minLevel = Log.DEBUG;

  /**
   * These mirror the android.util.Log priority constants; being public and non-final, any caller
   * can reassign them.
   */
  public static int levelWtf = Log.ASSERT;
  public static int levelDebug = Log.DEBUG;
  public static int levelError = Log.ERROR;
  public static int levelInfo = Log.INFO;
  public static int levelVerbose = Log.VERBOSE;
  public static int levelWarn = Log.WARN;

  public static void setLevel(int minLog) {
    minLevel = minLog;
  }

  /**
   * Log.wtf may, depending on system configuration, record a report or end the process, unlike
   * warn and error.
   */
  public static void wtf(@NonNull String tag, @NonNull String message) {
    Log.wtf(tag, message);
  }

  public static void warn(@NonNull String tag, @NonNull String message) {
    Log.w(tag, message);
  }

  /**
   * Empty body, so debug text never reaches logcat; info, verbose, log and their throwable
   * variants behave the same way.
   */
  public static void debug(@NonNull String tag, @NonNull String message) {
  }

  public static void info(@NonNull String tag, @NonNull String message) {
  }

  public static void verbose(@NonNull String tag, @NonNull String message) {
  }

  public static void error(@NonNull String tag, @NonNull String message) {
    Log.e(tag, message);
  }

  public static void log(@NonNull int logLevel, @NonNull String tag, @NonNull String message) {
  }

  public static void debugThrowable(
      @NonNull String tag, @NonNull String message, @NonNull Throwable tr) {
  }

  public static void warnThrowable(
      @NonNull String tag, @NonNull String message, @NonNull Throwable tr) {
    Log.w(tag, message, tr);
  }

  public static void infoThrowable(
      @NonNull String tag, @NonNull String message, @NonNull Throwable tr) {
  }

  public static void errorThrowable(
      @NonNull String tag, @NonNull String message, @NonNull Throwable tr) {
    Log.e(tag, message, tr);
  }

  public static void verboseThrowable(
      @NonNull String tag, @NonNull String message, @NonNull Throwable tr) {
  }

  public static void wtfThrowable(
      @NonNull String tag, @NonNull String message, @NonNull Throwable tr) {
    Log.wtf(tag, message, tr);
  }
}
