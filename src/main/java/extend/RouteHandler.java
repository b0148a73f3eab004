/*
 * preload and request differ only in the method name that route passes to the provider's call.
 * route merges params into the query parsed from the url, rebuilds the target url, and packs
 * extras, options and data into a Bundle as JSON strings. With a callback it also registers an
 * observer on a fresh result uri before calling the platform. Every failure path ends in fail,
 * which reports through the callback. queryResult reads a result uri and converts the cursor with
 * ResponseUtil.
 */
package extend;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.oplus.instant.router.callback.Callback;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import error.UrlHelper;
import exception.InstantException;
import executor.UriCallbackObserver;

/**
 * Hands requests to the instant platform through its content provider: call(method, url, extras).
 * With a callback, the platform writes the answer to the "result_uri" it is given and notifies it;
 * UriCallbackObserver then reads it. Without the platform the callback gets code -1 at once.
 */
public abstract class RouteHandler {
    public static final String AUTHORITY = "com.oplus.instant.platform";
    public static final Uri PLATFORM_URI = Uri.parse("content://" + AUTHORITY);

    public static void preload(Context context, String url, Map extras, Map params, Map options, Map data, Callback callback) {
        route(context, "preload", url, extras, params, options, data, callback);
    }

    public static void request(Context context, String url, Map extras, Map params, Map options, Map data, Callback callback) {
        route(context, "request", url, extras, params, options, data, callback);
    }

    public static Map queryResult(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        return ResponseUtil.cursorToMap(cursor);
    }

    private static void route(Context context, String method, String url, Map extras, Map params, Map options, Map data, Callback callback) {
        Map query = UrlHelper.parseUrl(url);
        // Keys in params replace same-named keys parsed from the url, because putAll runs after
        // parsing.
        if (params != null) {
            query.putAll(params);
        }
        String target = UrlHelper.buildUrl(query);
        // An empty target stops here: no provider call is made and no observer is registered, and
        // the callback gets the failure at once.
        if (TextUtils.isEmpty(target)) {
            fail(callback, params, new InstantException(1, "bad url: " + url));
            return;
        }
        Bundle bundle = new Bundle();
        putJson(bundle, "extras", extras);
        putJson(bundle, "options", options);
        putJson(bundle, "data", data);
        ContentResolver resolver = context.getContentResolver();
        UriCallbackObserver observer = null;
        if (callback != null) {
            Uri resultUri = PLATFORM_URI.buildUpon().appendPath("result").appendPath(UUID.randomUUID().toString()).build();
            bundle.putString("result_uri", resultUri.toString());
            observer = new UriCallbackObserver(context, params, callback, resultUri);
            // The observer is registered before the call, so a notification sent while call is
            // still running is not missed.
            resolver.registerContentObserver(resultUri, false, observer);
        }
        try {
            // A null Bundle counts as failure and is caught just below like any other exception,
            // so the callback sees code -1 even though this exception carries code 2.
            if (resolver.call(PLATFORM_URI, method, target, bundle) == null) {
                throw new InstantException(2, "platform gave no answer");
            }
        } catch (Exception e) {
            Logger.logThrowable("RouteHandler", e);
            // The observer is removed because the failure is reported right here, and no result
            // will be written for it.
            if (observer != null) {
                resolver.unregisterContentObserver(observer);
            }
            fail(callback, params, e);
        }
    }

    /**
     * The exception's own code is dropped: the map always holds code -1 and e.getMessage() as msg,
     * and the caller's params come back as the first argument.
     */
    private static void fail(Callback callback, Map params, Exception e) {
        if (callback != null) {
            Map result = new HashMap();
            result.put("code", -1);
            result.put("msg", e.getMessage());
            callback.onResponse(params, result);
        }
    }

    private static void putJson(Bundle bundle, String key, Map map) {
        // A null map adds no key at all, so the platform cannot tell it apart from an empty one.
        if (map != null) {
            bundle.putString(key, new JSONObject(map).toString());
        }
    }
}
