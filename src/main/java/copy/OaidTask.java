/*
 * Callable that performs one identifier refresh for an OaidManager and returns the new OaidRecord,
 * or null.
 */
package copy;

import java.util.concurrent.Callable;

public class OaidTask implements Callable {
    public final OaidManager manager;

    public OaidTask(OaidManager manager) {
        this.manager = manager;
    }

    @Override
    public Object call() {
        OaidRecord record = null;

        try {
            OaidManager current = this.manager;
            // Publishing the cached record first means callers still see the last known value when
            // the fresh fetch fails or returns null.
            OaidRecord cached = current.cache.load();
            if (cached != null) {
                current.result = cached;
            }

            OaidRecord fresh = current.buildResult(current.appContext, cached);
            if (fresh != null) {
                OaidCache cache = current.cache;
                // Persists the fresh record as JSON under "oaid" before it replaces result; apply
                // writes asynchronously.
                cache.prefs.edit().putString("oaid", fresh.toJson().toString()).apply();
            }

            if (fresh != null) {
                current.result = fresh;
            }

            record = fresh;
        } catch (Exception e) {
            OaidRecord previous = this.manager.result;
            if (previous != null) {
                previous.error = e.getMessage();
            }

            e.getMessage();
        }

        return record;
    }
}
