// Stand-in for the Sensors Analytics SDK's do-nothing instance, handed out before the SDK is started.
package com.sensorsdata.analytics.android.sdk;

import org.json.JSONObject;

public class SensorsDataAPIEmptyImplementation extends SensorsDataAPI {
    SensorsDataAPIEmptyImplementation() {
        super(null, null);
    }

    @Override
    public void track(String eventName, JSONObject properties) {
    }

    @Override
    public void flush() {
    }
}
