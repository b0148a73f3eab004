/*
 * Binds device sensors to engine variables through SdkBridge. start records which names a sensor's
 * readings fill, and it registers the listener right away only when the content is resumed. resume
 * registers every bound sensor, pause unregisters them all, and release also forgets the bindings.
 * Each reading writes value i as a string to the i-th bound name.
 */
package com.zk.adengine.lk_sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.zk.adengine.lk_sdk.SdkBridge;

import java.util.HashMap;
import java.util.Locale;

/**
 * Feeds device sensors into engine variables: value i of a sensor goes to the i-th name given for
 * it. Listening runs only while the content is shown.
 */
public class SensorController implements SensorEventListener {
    public final SensorManager sensorManager;
    public final SdkBridge bridge;
    /**
     * Keyed by Sensor, so starting the same sensor type again replaces its earlier names.
     */
    public final HashMap<Sensor, String[]> bindings = new HashMap<>();
    public boolean listening;

    public SensorController(Context context, SdkBridge bridge) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.bridge = bridge;
    }

    /** eventType: accelerometer, gyroscope, gravity, magnetic_field, light or proximity. */
    public void start(String eventType, String[] args, boolean resumed) {
        // An unknown or null type falls back to the accelerometer; on a device without the sensor,
        // nothing is bound.
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(typeOf(eventType));
        if (sensor == null) {
            return;
        }
        bindings.put(sensor, args);
        // When the content is not resumed, the binding waits for resume to register it.
        if (resumed) {
            listening = true;
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    private static int typeOf(String eventType) {
        // Matching ignores case, e.g. "Gyroscope" maps to the gyroscope.
        switch (eventType == null ? "" : eventType.toLowerCase(Locale.US)) {
            case "gyroscope":
                return Sensor.TYPE_GYROSCOPE;
            case "gravity":
                return Sensor.TYPE_GRAVITY;
            case "magnetic_field":
                return Sensor.TYPE_MAGNETIC_FIELD;
            case "light":
                return Sensor.TYPE_LIGHT;
            case "proximity":
                return Sensor.TYPE_PROXIMITY;
            default:
                return Sensor.TYPE_ACCELEROMETER;
        }
    }

    public void resume() {
        // listening keeps the same sensors from being registered twice.
        if (listening) {
            return;
        }
        listening = true;
        for (Sensor sensor : bindings.keySet()) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void pause() {
        listening = false;
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    public void release() {
        pause();
        // After release, resume registers nothing until start binds sensors again.
        bindings.clear();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        String[] names = bindings.get(event.sensor);
        if (names == null) {
            return;
        }
        // Stops at the shorter of names and values: names {"ax", null, "az"} with values 0.1, 9.8,
        // 0.3 set ax to "0.1" and az to "0.3", skipping the null slot.
        for (int i = 0; i < names.length && i < event.values.length; i++) {
            if (names[i] != null) {
                bridge.putValue(names[i], String.valueOf(event.values[i]));
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
