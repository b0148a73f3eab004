// Stand-in for the Sensors Analytics SDK (com.sensorsdata.analytics.android.sdk.SensorsDataAPI): keeps tracked events
// and, on flush or when a batch is full, posts them as a JSON array to the server URL when that URL is on this machine.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SensorsDataAPI {
    private static volatile SensorsDataAPI instance;
    private static volatile boolean disabled;

    private final SAConfigOptions options;
    /** Every event tracked since start, in order (the SDK's local event store). */
    private final List<JSONObject> tracked = Collections.synchronizedList(new ArrayList<>());
    private final List<JSONObject> pending = new ArrayList<>();

    SensorsDataAPI(Context context, SAConfigOptions options) {
        this.options = options;
    }

    public static void startWithConfigOptions(Context context, SAConfigOptions options) {
        synchronized (SensorsDataAPI.class) {
            if (instance == null || instance.options == null) {
                instance = new SensorsDataAPI(context, options);
            }
        }
    }

    public static SAConfigOptions getConfigOptions() {
        return instance == null ? null : instance.options;
    }

    public static SensorsDataAPI sharedInstance() {
        SensorsDataAPI api = instance;
        return api != null ? api : new SensorsDataAPIEmptyImplementation();
    }

    public static boolean isSDKDisabled() {
        return disabled;
    }

    public static void enableSDK() {
        disabled = false;
    }

    public void track(String eventName, JSONObject properties) {
        if (disabled) return;
        JSONObject event = new JSONObject();
        try {
            event.put("event", eventName);
            event.put("time", System.currentTimeMillis());
            event.put("properties", new JSONObject(properties.toString()));
        } catch (Exception e) {
            return;
        }
        if (options.logEnabled) Log.i("SA.SensorsDataAPI", "track " + event);
        tracked.add(event);
        boolean full;
        synchronized (pending) {
            pending.add(event);
            full = pending.size() >= options.flushBulkSize;
        }
        if (full) flush();
    }

    public void flush() {
        final JSONArray batch = new JSONArray();
        synchronized (pending) {
            for (JSONObject e : pending) batch.put(e);
            pending.clear();
        }
        if (batch.length() == 0) return;
        new Thread(() -> post(batch), "SA.flush").start();
    }

    /** The events tracked so far (what the SDK would have stored and sent). */
    public List<JSONObject> getTrackedEvents() {
        synchronized (tracked) {
            return new ArrayList<>(tracked);
        }
    }

    // Only a server on this machine is reached; any other host keeps the events stored here.
    private void post(JSONArray batch) {
        try {
            URL url = new URL(options.serverUrl);
            String host = url.getHost();
            if (!(host.equals("localhost") || host.startsWith("127.") || host.equals("[::1]"))) return;
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(batch.toString().getBytes(StandardCharsets.UTF_8));
            }
            connection.getResponseCode();
            connection.disconnect();
        } catch (Exception e) {
            if (options.logEnabled) Log.w("SA.SensorsDataAPI", "flush failed: " + e);
        }
    }
}
