/*
 * Thin static wrappers over android.util.Log: debug and d write at debug level, log and logFor at
 * info, warn at warning, and error, exception and errorWithCause at error level.
 */
package app.player.support;

import android.util.Log;

/**
 * Log calls under a tag, or under a class's simple name.
 */
public class AppLog {

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * The tag comes from the class's simple name, so any two classes with the same simple name log
     * under one tag.
     */
    public static void debug(Class<?> type, String message) {
        Log.d(type.getSimpleName(), message);
    }

    /**
     * The only debug call that also logs a throwable's stack trace.
     */
    public static void d(String tag, String message, Throwable throwable) {
        Log.d(tag, message, throwable);
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void log(Class<?> type, String message) {
        Log.i(type.getSimpleName(), message);
    }

    /**
     * Same as log(type, message), at info level.
     */
    public static void logFor(Class<?> type, String message) {
        log(type, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    /**
     * Identical in effect to the three-argument error, as is errorWithCause below.
     */
    public static void exception(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public static void errorWithCause(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
