/*
 * Logging helpers in which each public method forwards to log with a fixed priority; the long and
 * short names are aliases, so debug and d both log at DEBUG.
 */
package com.ixtavio.cmn.an.log;

import android.util.Log;

/**
 * Log helpers: the arguments are joined with spaces; a Throwable as last argument is logged with
 * its stack trace.
 */
public final class LogUtils {
    private LogUtils() {
    }

    public static void debug(String tag, Object... args) {
        log(Log.DEBUG, tag, args);
    }

    public static void info(String tag, Object... args) {
        log(Log.INFO, tag, args);
    }

    public static void error(String tag, Object... args) {
        log(Log.ERROR, tag, args);
    }

    public static void d(String tag, Object... args) {
        log(Log.DEBUG, tag, args);
    }

    public static void i(String tag, Object... args) {
        log(Log.INFO, tag, args);
    }

    public static void w(String tag, Object... args) {
        log(Log.WARN, tag, args);
    }

    public static void e(String tag, Object... args) {
        log(Log.ERROR, tag, args);
    }

    private static void log(int priority, String tag, Object... args) {
        StringBuilder sb = new StringBuilder();
        Throwable tr = null;
        int n = args == null ? 0 : args.length;
        // A trailing Throwable is removed from the joined text by decrementing n and appended
        // after a newline as its stack trace; for example ("failed", "lm-dp", e) logs "failed
        // lm-dp" followed by the trace. A null args array logs an empty message, and null elements
        // print as "null".
        if (n > 0 && args[n - 1] instanceof Throwable) {
            tr = (Throwable) args[--n];
        }
        for (int i = 0; i < n; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(args[i]);
        }
        if (tr != null) {
            sb.append('\n').append(Log.getStackTraceString(tr));
        }
        Log.println(priority, tag, sb.toString());
    }
}
