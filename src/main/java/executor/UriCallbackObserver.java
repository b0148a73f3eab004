/*
 * Watches one result URI. Its callbacks run on a background HandlerThread that all instances share
 * through static fields guarded by LOCK. When the watched URI changes, it queries the result
 * through RouteHandler, passes it with the original request params to the callback, then
 * unregisters itself.
 */
package executor;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.oplus.instant.router.callback.Callback;

import extend.RouteHandler;

import java.util.Map;

public class UriCallbackObserver extends ContentObserver {

    public static final Object LOCK = new Object();
    public static Handler handler;
    public static HandlerThread handlerThread;

    public Context context;
    public Map requestParams;
    public Callback callback;
    public Uri resultUri;

    // Lazily (re)starts the shared callback thread and returns a handler bound to it.
    public static Handler getWorkerHandler() {
        synchronized (LOCK) {
            if ((handlerThread == null) || !handlerThread.isAlive()) {
                handlerThread = new HandlerThread("instant_callback");
                handlerThread.start();

                Looper looper = handlerThread.getLooper();
                // When there is no looper, it falls back to a Handler on the calling thread, which
                // throws if that thread has no Looper.
                handler = (looper != null) ? new Handler(looper) : new Handler();
            }
            return handler;
        }
    }

    public UriCallbackObserver(Context context, Map requestParams, Callback requestCallback, Uri resultUri) {
        // Passing this handler makes onChange run on the worker thread.
        super(getWorkerHandler());

        this.context = context;
        this.requestParams = requestParams;
        this.callback = requestCallback;
        this.resultUri = resultUri;
    }

    @Override
    public void onChange(boolean selfChange) {
        // The one-argument form carries no URI, so it forwards the stored one. Without a stored
        // URI the observer just unregisters.
        if (resultUri != null) {
            onChange(selfChange, resultUri);
        } else {
            if (context != null) {
                context.getContentResolver().unregisterContentObserver(this);
            }
        }
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // Changes to any other URI are ignored and the observer stays registered.
        if ((resultUri != null) && resultUri.equals(uri)
                && (context != null)) {

            if (callback != null) {
                Map result = RouteHandler.queryResult(context, uri);
                callback.onResponse(requestParams, result);
            }
            // It unregisters even when callback is null, so it stops observing after the first
            // matching change.
            context.getContentResolver().unregisterContentObserver(this);
        }
    }
}
