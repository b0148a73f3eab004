// Stand-in for the Sensors Analytics SDK's start options (com.sensorsdata.analytics.android.sdk).
package com.sensorsdata.analytics.android.sdk;

/**
 * Setters accept any value, without the SDK's minimums of 5 s and 50 events.
 */
public class SAConfigOptions {
    final String serverUrl;
    boolean logEnabled;
    int flushInterval = 15 * 1000;
    int flushBulkSize = 100;

    public SAConfigOptions(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public SAConfigOptions enableLog(boolean enable) {
        this.logEnabled = enable;
        return this;
    }

    public SAConfigOptions setFlushInterval(int flushInterval) {
        this.flushInterval = flushInterval;
        return this;
    }

    public SAConfigOptions setFlushBulkSize(int flushBulkSize) {
        this.flushBulkSize = flushBulkSize;
        return this;
    }
}
