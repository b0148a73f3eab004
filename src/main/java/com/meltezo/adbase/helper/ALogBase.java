/*
 * Static wrapper around android.util.Log that prefixes each tag with "adSdk" and drops all output
 * unless enableDebug is true; d, i, w and e only forward to log with their level.
 */
package com.meltezo.adbase.helper;

import android.util.Log;

public class ALogBase {

    private static final String TAG_BASE = "adSdk";
    /**
     * Global switch read on every call; false by default, so nothing is printed.
     */
    public static boolean enableDebug = false;

    public static void d(String tag, String text) {
        log(LogLevel.DEBUG, tag, text);
    }

    public static void e(String tag, String text) {
        log(LogLevel.ERROR, tag, text);
    }

    public static void i(String tag, String text) {
        log(LogLevel.INFO, tag, text);
    }

    public static void log(LogLevel level, String tag, String text) {
        // An empty tag gives "adSdk" and "Video" gives "adSdk_Video"; a null tag throws here,
        // before the debug check.
        String tagText = tag.isEmpty() ? TAG_BASE : TAG_BASE + "_" + tag;
        if (enableDebug) {
            switch (level) {
                case DEBUG:
                    Log.d(tagText, text);
                    break;
                case INFO:
                    Log.i(tagText, text);
                    break;
                case WARN:
                    Log.w(tagText, text);
                    break;
                case ERROR:
                    Log.e(tagText, text);
                    break;
            }
        }
    }

    public static void w(String tag, String text) {
        log(LogLevel.WARN, tag, text);
    }

    // log打印等级
    public enum LogLevel {
        DEBUG,
        INFO,
        WARN,
        ERROR,
    }
}
