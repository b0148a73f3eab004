/*
 * Keeps one shared OaidManager and starts its fetch task on the shared pool once, retrying only
 * after a finished fetch left no id. Listeners are answered by waiting for that task on a pool
 * thread. Results and errors are logged and posted to the main looper, so callbacks run on the
 * main thread.
 */
package deploy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.concurrent.ExecutorService;

import copy.OaidManager;
import copy.OaidRecord;
import copy.OaidTask;
import counter.ExecutorHolder;

/**
 * Entry of the OAID library: the fetch runs on the ExecutorHolder pool, the listener is called on
 * the main thread.
 */
public abstract class OaidHelper {
    public static volatile OaidManager manager;

    public static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            // Any failure, even an Error, is logged and gives null.
            OaidLog.log(e);
            return null;
        }
    }

    /**
     * Starts the fetch once; a fetch that ended without an id is started again.
     */
    public static synchronized void initOaid(Context context) {
        // Because the method is synchronized, creating, checking and submitting happen as one
        // step, so two first calls cannot both submit.
        if (manager == null) {
            manager = new OaidManager(new OaidManager.ContextHolder(context));
        }
        OaidManager current = manager;
        if (!current.supported) {
            return;
        }
        // A retry is allowed only when the earlier task has finished and its result has no id; a
        // task that is still running is left alone.
        boolean failed = current.future != null && current.future.isDone()
                && (current.result == null || TextUtils.isEmpty(current.result.oaid));
        if (current.started.compareAndSet(false, true) || failed) {
            current.future = executor().submit(new OaidTask(current));
        }
    }

    public static void getOaid(Context context, final OaidListener listener) {
        initOaid(context);
        final OaidManager current = manager;
        if (!current.supported) {
            deliver(listener, null, new OaidException("OAID not supported on this device"));
            return;
        }
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocks this pool thread, not the caller, until the fetch task ends; any
                    // exception from the task goes to the listener.
                    current.future.get();
                    OaidRecord record = current.result;
                    if (record != null && !TextUtils.isEmpty(record.oaid)) {
                        deliver(listener, record.oaid, null);
                    } else {
                        // The record's own error message is preferred when there is one.
                        deliver(listener, null, new OaidException(record == null || record.error == null ? "OAID not available" : record.error));
                    }
                } catch (Exception e) {
                    deliver(listener, null, e);
                }
            }
        });
    }

    private static ExecutorService executor() {
        return (ExecutorService) ExecutorHolder.executor.get();
    }

    private static void deliver(final OaidListener listener, final String oaid, final Exception error) {
        OaidLog.log(error != null ? error : oaid);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onOAIDGetError(error);
                } else {
                    listener.onOAIDGetComplete(oaid);
                }
            }
        });
    }
}
