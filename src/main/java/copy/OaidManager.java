/*
 * Gets an OAID through a provider chosen by ProviderFactory for the application context and wraps
 * it in an OaidRecord with timing and attempt data. The constructor stores whether that provider
 * is supported and opens an OaidCache. OaidTask drives each refresh: it loads the cached record,
 * passes it to buildResult as the previous record, saves the new record and updates result.
 */
package copy;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import constructor.ProviderFactory;
import core.TimedProvider;
import count.Countable;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public final class OaidManager {
    public final Context appContext;
    public final OaidProvider provider;
    public final boolean supported;
    public final AtomicBoolean started;
    public final OaidCache cache;
    public OaidRecord result;
    public Future future;

    public OaidManager(ContextHolder holder) {
        this.started = new AtomicBoolean(false);
        // Stores the application context rather than the passed context, so the manager does not
        // keep a shorter-lived context such as an Activity alive.
        this.appContext = ContextHolder.getContext(holder).getApplicationContext();
        this.provider = ProviderFactory.create(this.appContext);
        // With no provider, supported is false and buildResult always returns null.
        this.supported = this.provider != null ? this.provider.isSupported(this.appContext) : false;
        this.cache = new OaidCache(this.appContext);
        ContextHolder.toCountable(holder);
    }

    /**
     * Calls the provider synchronously and returns null when there is no provider or the provider
     * yields nothing. The id and the attempt count carry over from previous. The id is reused
     * unless it is empty, in which case a random UUID replaces it. The count is the previous count
     * plus one, with a null count treated as 0. Example: a previous count of 4 gives 5, and no
     * previous record gives -1, which is raised to 1.
     */
    public final OaidRecord buildResult(Context context, OaidRecord previous) {
        int count = -1;
        long startMillis = SystemClock.elapsedRealtime();
        String id = null;
        if (this.provider != null) {
            OaidProvider.OaidResult fetched = this.provider.fetch(context);
            if (fetched != null) {
                int attempt = count;
                if (previous != null) {
                    id = previous.id;
                    Integer previousCount = previous.count;
                    int base;
                    if (previousCount == null) {
                        base = 0;
                    } else {
                        base = previousCount;
                    }

                    attempt = base + 1;
                }

                String recordId = id;
                if (TextUtils.isEmpty(id)) {
                    recordId = UUID.randomUUID().toString();
                }

                if (attempt <= 0) {
                    attempt = 1;
                }

                count = attempt;
                long endMillis = SystemClock.elapsedRealtime();
                long providerElapsed = 0L;
                if (fetched instanceof TimedProvider.Result) {
                    providerElapsed = ((TimedProvider.Result)fetched).elapsedMillis;
                }

                // The first duration covers the whole fetch and is measured with elapsedRealtime,
                // which ignores wall-clock changes, while the timestamp uses wall-clock time. The
                // provider's own elapsed time is recorded only for a TimedProvider.Result and is 0
                // otherwise.
                return new OaidRecord(fetched.oaid, recordId, fetched.limited, endMillis - startMillis, System.currentTimeMillis(), count, providerElapsed);
            }
        }

        return null;
    }

    /**
     * Skips null values, so this method never stores a null value in the map.
     */
    public static void putIfNotNull(Map map, Object key, Object value) {
        if (value != null) {
            map.put(key, value);
        }

    }

    /**
     * Ignores an empty or null key and a null value. A JSONException is caught, and the method
     * returns normally.
     */
    public static void putJson(JSONObject json, String key, Object value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                e.getMessage();
            }
        }

    }

    /**
     * Wraps the Context the manager is built from; its accessors are static and take the holder as
     * an argument.
     */
    public static class ContextHolder {
        public final Context context;

        public ContextHolder(Context context) {
            this.context = context;
        }

        public static Context getContext(ContextHolder holder) {
            return holder.context;
        }

        public static Countable toCountable(ContextHolder holder) {
            return null;
        }
    }
}
