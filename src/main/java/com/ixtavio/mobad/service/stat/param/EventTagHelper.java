package com.ixtavio.mobad.service.stat.param;

import java.util.Map;

public final class EventTagHelper {
    private EventTagHelper() {
    }

    /**
     * The tag tells the server which kind of event the report is.
     */
    public static void putEventTag(Map<String, String> map, String tag) {
        if (map != null && tag != null) {
            map.put("eventTag", tag);
        }
    }
}
