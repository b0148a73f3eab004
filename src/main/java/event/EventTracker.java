package event;

import android.content.Context;
import android.os.Bundle;

import date.ApplicationHolder;
import extend.Logger;
import extend.RouteHandler;

/**
 * Sends a statistics event to the instant platform and returns its answer; null without the
 * platform. trackLatest uses the call of platform versions from 40100.
 */
public abstract class EventTracker {

    public static String track(String id, String json) {
        return send("track", id, json);
    }

    public static String trackLatest(String id, String json) {
        return send("trackLatest", id, json);
    }

    private static String send(String method, String id, String json) {
        Context context = ApplicationHolder.getContext();
        if (context == null) {
            return null;
        }
        try {
            Bundle extras = new Bundle();
            extras.putString("data", json);
            Bundle answer = context.getContentResolver().call(RouteHandler.PLATFORM_URI, method, id, extras);
            return answer == null ? null : answer.getString("result");
        } catch (Exception e) {
            Logger.logThrowable("EventTracker", e);
            return null;
        }
    }
}
