/*
 * Wraps android.util.Log so debug and info output appears only after enableDebug sets a shared
 * static flag, while error output always appears. Throwable logging writes a detail line at debug
 * level, then a summary at error level.
 */
package extend;

import android.util.Log;

public abstract class Logger {

    /**
     * Static and never cleared here, so once enabled it stays on for every caller in the process.
     */
    public static boolean debugEnabled;

    public static void enableDebug() {
        debugEnabled = true;
    }

    public static void debug(String className, String logMessage) {
        if (debugEnabled) {
            Log.d(className, logMessage);
        }
    }

    public static void info(String className, String logMessage) {
        if (debugEnabled) {
            Log.i(className, logMessage);
        }
    }

    public static void error(String className, String logMessage) {
        Log.e(className, logMessage);
    }

    public static void logThrowable(String className, Throwable error) {
        logDetailed(className, "", error);
    }

    public static void logDetailed(String className, String operateInfo, Throwable throwable) {
        String tempThrowable;
        if (throwable != null) {
            String detail;
            // With debug enabled the full stack trace is logged; otherwise only the throwable's
            // message is appended.
            if (debugEnabled) {
                detail = operateInfo + "##Throwable##" + Log.getStackTraceString(throwable);
            } else {
                detail = operateInfo + throwable.getMessage();
            }
            // The detailed message is always written at debug level
            Log.d(className, detail);
            tempThrowable = null;
        } else {
            tempThrowable = "throwable is null";
        }
        // Runs in both branches: given a throwable, the concatenation yields operateInfo followed
        // by the text null; otherwise the "throwable is null" notice.
        Logger.error(className, operateInfo + tempThrowable);
    }
}
