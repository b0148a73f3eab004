/*
 * Sends debug messages to SlsReporter under module debug, echoing a formatted line through AdLog
 * when it is enabled; debug simply delegates to log.
 */
package database;

/**
 * 云平台日志
 */
public abstract class DebugLog {

    public static String formatDebug(String tag, String msg) {
        return "DEBUG: "
                + "tag= " + tag
                + " msg= " + msg;
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void log(String tag, String msg) {
        // A null or empty tag becomes "debug" before both the local echo and the send.
        if (tag == null || tag.isEmpty())
            tag = "debug";
        if(AdLog.isEnabled())
            AdLog.logObject(formatDebug(tag, msg));
        SlsReporter.getInstance().addMessage(tag,"debug",msg);
    }
}
