/*
 * Sends an event to one of two EventTracker calls, chosen by the version code VersionUtil reports
 * for the context.
 */
package extend;

import android.content.Context;

import event.EventTracker;

public abstract class EventDispatcher {

    public static String dispatchEvent(Context context, String eventId, String eventJsonInfo) {
        int androidVersion = VersionUtil.getVersionCode(context);
        // A code of 40100 or more uses trackLatest; for example, 40099 falls back to track.
        if (androidVersion >= 40100) {
            return EventTracker.trackLatest(eventId, eventJsonInfo);
        }
        return EventTracker.track(eventId, eventJsonInfo);
    }

}
