package com.ixtavio.cmn.util;

import org.json.JSONObject;

import java.util.Map;

public final class MapFormatter {
    private MapFormatter() {
    }

    /**
     * The report payload: the map as a JSON object.
     */
    public static String format(Map<String, String> map) {
        return new JSONObject(map).toString();
    }
}
