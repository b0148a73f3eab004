/*
 * Collects crash reports from two routes. init installs a process-wide default uncaught-exception
 * handler that reports the throwable and then hands it on to the handler that was installed
 * before. postCatchedException reports exceptions that the app caught itself. Both routes end in
 * report, which formats the stack trace and forwards it to the callback given to init. close stops
 * the forwarding but leaves the installed handler in place.
 */
package make;

import android.content.Context;
import android.util.Log;

import com.velvidex.base.business.bean.BuglyConf;
import com.velvidex.base.business.info.IBugly;
import com.velvidex.base.business.info.IBuglyCrashCallback;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Crash reporting: catches uncaught exceptions of the process and hands them, with the caught
 * exceptions posted by the app, to the crash callback until close().
 */
public final class BuglyImpl implements IBugly {
    private static final String TAG = "BuglyImpl";

    private IBuglyCrashCallback callback;
    private boolean enabled;

    @Override
    public void init(Context context, BuglyConf buglyConf, String account, boolean isDebug, IBuglyCrashCallback callback) {
        this.callback = callback;
        this.enabled = true;
        Log.d(TAG, "init appId=" + buglyConf.getAppId() + " account=" + account + " debug=" + isDebug);
        // Captured before it is replaced, so that the new handler can pass every crash on after
        // reporting it.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            report("java_crash", e);
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }

    @Override
    public void testCrash() {
        throw new RuntimeException("This Crash create for Test!");
    }

    @Override
    public void close() {
        enabled = false;
    }

    @Override
    public void postCatchedException(Throwable e) {
        report("caught_exception", e);
    }

    private void report(String crashType, Throwable e) {
        // Before init or after close nothing is sent, but the uncaught handler still passes
        // crashes on to the previous handler.
        if (!enabled || callback == null) {
            return;
        }
        StringWriter stack = new StringWriter();
        e.printStackTrace(new PrintWriter(stack));
        // String.valueOf turns a null message into the text "null", so the callback always gets a
        // string.
        callback.onCrash(crashType, e.getClass().getName(), String.valueOf(e.getMessage()), stack.toString());
    }
}
