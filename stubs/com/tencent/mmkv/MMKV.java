// Stand-in for Tencent MMKV (com.tencent:mmkv, native key-value store): keeps the values in SharedPreferences, honours expiry.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import java.util.HashMap;
import java.util.Map;

public class MMKV {
    private static final String PREFS_NAME = "mmkv.default";
    private static final String EXPIRE_PREFIX = "__mmkv_expire__:";
    private static MMKV defaultInstance;
    private static Context appContext;

    // All values live here; when a Context is known they are also written to SharedPreferences.
    private final Map<String, Object> values = new HashMap<>();
    /**
     * Values are persisted in a SharedPreferences file named by PREFS_NAME in this stub, whereas
     * MMKV keeps them in its own memory-mapped native files.
     */
    private SharedPreferences prefs;
    private Context boundContext;

    /**
     * The log level is ignored in this stub, whereas MMKV applies it to its native logging.
     */
    public static String initialize(Context context, MMKVLogLevel logLevel) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (MMKV.class) {
            if (defaultInstance != null) defaultInstance.bind(appContext);
        }
        return appContext.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    /**
     * Called before initialize(), this stub still hands out a store, bound to the running
     * application's context when one can be found, whereas MMKV throws an IllegalStateException
     * when it has not been initialized.
     */
    public static synchronized MMKV defaultMMKV() {
        if (defaultInstance == null) {
            defaultInstance = new MMKV();
            Context context = appContext != null ? appContext : currentApplication();
            if (context != null) defaultInstance.bind(context);
        }
        return defaultInstance;
    }

    // Values read before initialize() come from the running application's store as well.
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Throwable e) {
            return null;
        }
    }

    // A store first bound keeps what was written before binding; another application (a new
    // process) reads its own store.
    private synchronized void bind(Context context) {
        if (context == boundContext) return;
        Map<String, Object> written = new HashMap<>(prefs == null ? values : new HashMap<String, Object>());
        values.clear();
        boundContext = context;
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        values.putAll(prefs.getAll());
        values.putAll(written);
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, Object> e : written.entrySet()) putTo(editor, e.getKey(), e.getValue());
        editor.apply();
    }

    private static void putTo(SharedPreferences.Editor editor, String key, Object value) {
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else editor.putString(key, (String) value);
    }

    private synchronized boolean store(String key, Object value, int expireDurationInSecond) {
        values.put(key, value);
        Long expireAt = expireDurationInSecond > 0 ? System.currentTimeMillis() + expireDurationInSecond * 1000L : null;
        if (expireAt != null) values.put(EXPIRE_PREFIX + key, expireAt); else values.remove(EXPIRE_PREFIX + key);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            putTo(editor, key, value);
            if (expireAt != null) editor.putLong(EXPIRE_PREFIX + key, expireAt); else editor.remove(EXPIRE_PREFIX + key);
            editor.apply();
        }
        return true;
    }

    // An expired value is dropped and reads as absent.
    private synchronized Object load(String key) {
        Object expireAt = values.get(EXPIRE_PREFIX + key);
        if (expireAt instanceof Long && System.currentTimeMillis() >= (Long) expireAt) {
            removeValueForKey(key);
            return null;
        }
        return values.get(key);
    }

    public boolean encode(String key, boolean value, int expireDurationInSecond) {
        return store(key, value, expireDurationInSecond);
    }

    public boolean encode(String key, int value, int expireDurationInSecond) {
        return store(key, value, expireDurationInSecond);
    }

    public boolean encode(String key, long value, int expireDurationInSecond) {
        return store(key, value, expireDurationInSecond);
    }

    public boolean encode(String key, String value, int expireDurationInSecond) {
        if (value == null) {
            removeValueForKey(key);
            return true;
        }
        return store(key, value, expireDurationInSecond);
    }

    public boolean encode(String key, Parcelable value, int expireDurationInSecond) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            // A Parcelable is kept as Base64 text of the marshalled parcel in this stub, whereas
            // MMKV stores the marshalled bytes themselves.
            return store(key, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP), expireDurationInSecond);
        } finally {
            parcel.recycle();
        }
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        Object v = load(key);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }

    public int decodeInt(String key, int defaultValue) {
        Object v = load(key);
        return v instanceof Number ? ((Number) v).intValue() : defaultValue;
    }

    public long decodeLong(String key, long defaultValue) {
        Object v = load(key);
        return v instanceof Number ? ((Number) v).longValue() : defaultValue;
    }

    public String decodeString(String key, String defaultValue) {
        Object v = load(key);
        return v instanceof String ? (String) v : defaultValue;
    }

    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass) {
        Object v = load(key);
        if (!(v instanceof String)) return null;
        Parcel parcel = Parcel.obtain();
        try {
            byte[] bytes = Base64.decode((String) v, Base64.NO_WRAP);
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) tClass.getField("CREATOR").get(null);
            return creator.createFromParcel(parcel);
        } catch (Exception e) {
            return null;
        } finally {
            parcel.recycle();
        }
    }

    public synchronized void removeValueForKey(String key) {
        values.remove(key);
        values.remove(EXPIRE_PREFIX + key);
        if (prefs != null) prefs.edit().remove(key).remove(EXPIRE_PREFIX + key).apply();
    }

    public synchronized void clearAll() {
        values.clear();
        if (prefs != null) prefs.edit().clear().apply();
    }
}
