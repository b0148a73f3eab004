// Stand-in for the ad statistics service: keeps each event it is sent instead of uploading it.
package com.ixtavio.mobad.provider.statistic;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class StatisticReporter {
    private static final List<String[]> SENT = new ArrayList<>();

    private final StatisticModelIdentify identify;

    public StatisticReporter(Context service, StatisticModelIdentify identify) {
        this.identify = identify;
    }

    public void report(String eventId, String payload) {
        synchronized (SENT) {
            SENT.add(new String[]{eventId, payload, identify.id});
        }
    }

    /**
     * The events sent so far, each {eventId, payload, identify id}.
     */
    public static List<String[]> sent() {
        synchronized (SENT) {
            return new ArrayList<>(SENT);
        }
    }
}
