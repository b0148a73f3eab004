/*
 * Static access to one SharedPreferences file, which init must open before other calls; get
 * returns null until then, while the other accessors fail. Getters take an optional varargs
 * default where only the first element counts, falling back to null, false or zero. Rememberable
 * objects are stored as Gson JSON under their rememberKey and read back by remembered, which turns
 * missing or unparsable data into null.
 */
package com.meltezo.adbase.helper;

import android.content.Context;
import android.content.SharedPreferences;

import date.JsonUtils;

import java.util.HashSet;
import java.util.Set;

public class Pref {
    private static SharedPreferences preferences;

    private Pref() {}

    public static SharedPreferences.Editor edit() {
        return preferences.edit();
    }

    public static void forget(String key) {
        if (key != null) {
            edit().remove(key).apply();
        }
    }

    public static <M extends Rememberable> M forget(M r) {
        if (r != null) {
            forget(r.rememberKey());
        }
        return r;
    }

    public static String get(String key, String... dv) {
        if (preferences == null) {
            return null;
        }
        return preferences.getString(key, dv.length > 0 ? dv[0] : null);
    }

    public static boolean getBoolean(String key, boolean... dv) {
        return preferences.getBoolean(key, dv.length > 0 && dv[0]);
    }

    public static double getDouble(String key, double... dv) {
        // Doubles are kept as strings, so the default is formatted and then parsed back; a stored
        // string that is not a number makes Double.valueOf throw.
        return Double.valueOf(preferences.getString(key, dv.length > 0 ? String.valueOf(dv[0]) : "0"));
    }

    public static float getFloat(String key, float... dv) {
        return preferences.getFloat(key, dv.length > 0 ? dv[0] : 0f);
    }

    public static int getInt(String key, int... dv) {
        return preferences.getInt(key, dv.length > 0 ? dv[0] : 0);
    }

    public static long getLong(String key, long... dv) {
        return preferences.getLong(key, dv.length > 0 ? dv[0] : 0L);
    }

    public static Set<String> getStrings(String key) {
        Set<String> set = new HashSet<>();
        // Copies into a new set so callers can change the result without touching the set the
        // preferences returned.
        set.addAll(preferences.getStringSet(key, new HashSet<>()));
        return set;
    }

    public static void init(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static <M extends Rememberable> M remember(M m) {
        if (m == null) {
            return null;
        }
        // apply writes in the background; the same object is returned for chaining.
        edit().putString(m.rememberKey(), JsonUtils.getGson().toJson(m)).apply();
        return m;
    }

    public static <M extends Rememberable> M remembered(String rememberKey, java.lang.Class<M> type) {
        if (type == null || rememberKey == null) {
            return null;
        }
        try {
            // A missing key makes get return null, which Gson turns into null; JSON errors are
            // caught and also give null.
            return JsonUtils.getGson().fromJson(Pref.get(rememberKey), type);
        } catch (Exception e) {
            return null;
        }
    }

    public static <M extends Rememberable> M remembered(java.lang.Class<M> type) {
        if (type == null) {
            return null;
        }
        // Reads the entry keyed by the fully qualified class name, which matches only when
        // rememberKey returns that name.
        return remembered(type.getName(), type);
    }

    public static <M extends Rememberable> M remembered(M m) {
        if (m == null) {
            return null;
        }
        // Unchecked cast: the runtime class of m decides the Gson target type.
        return remembered(m.rememberKey(), (java.lang.Class<M>) m.getClass());
    }

    /**
     * Contract for objects persisted through remember and forget; rememberKey names their
     * preference entry.
     */
    public interface Rememberable {

        Rememberable forget();

        Rememberable remember();

        String rememberKey();
    }
}
