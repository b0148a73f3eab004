package com.ixtavio.mobad.cmn.util;

import java.util.Map;

/**
 * Null-safe access to string parameter maps.
 */
public final class ParamUtils {
    private ParamUtils() {
    }

    /**
     * A null map, key or value puts nothing.
     */
    public static void put(Map<String, String> map, String key, String value) {
        if (map != null && key != null && value != null) {
            map.put(key, value);
        }
    }

    public static String get(Map<String, String> map, String key) {
        return map != null ? map.get(key) : null;
    }

    public static boolean contains(Map<String, String> map, String key) {
        return map != null && map.containsKey(key);
    }
}
