/*
 * Delegates support checks and fetches to another OAID provider, measuring the fetch with the
 * monotonic elapsed-realtime clock and repackaging a usable answer as a Result that carries the
 * elapsed milliseconds.
 */
package core;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import copy.OaidProvider;

/**
 * Wraps a provider and times its fetch. A result without an id counts as no result.
 */
public final class TimedProvider implements OaidProvider {
    public final OaidProvider provider;

    public TimedProvider(OaidProvider provider) {
        this.provider = provider;
    }

    @Override
    public boolean isSupported(Context context) {
        return provider.isSupported(context);
    }

    @Override
    public OaidResult fetch(Context context) {
        long start = SystemClock.elapsedRealtime();
        OaidResult fetched = provider.fetch(context);
        if (fetched == null || TextUtils.isEmpty(fetched.oaid)) {
            // Failed or empty fetches carry no timing.
            return null;
        }
        Result result = new Result();
        result.oaid = fetched.oaid;
        result.limited = fetched.limited;
        // Only oaid and limited are copied from the wrapped result.
        result.elapsedMillis = SystemClock.elapsedRealtime() - start;
        return result;
    }

    public static class Result extends OaidResult {
        public long elapsedMillis;
    }
}
