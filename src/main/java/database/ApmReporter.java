/*
 * Sends APM messages to SlsReporter under module apm, echoing a formatted line through AdLog when
 * it is enabled. reportLifecycle packs pid, type and content into a JSON string before calling
 * report.
 */
package database;

import org.json.JSONObject;

public abstract class ApmReporter {

    public static String formatReport(String tag, String msg) {
        return "ApmReport{" +
                "tag=" + tag +
                ", msg=" + msg +
                '}';
    }
    public static void report(String tag, String msg) {
        if(AdLog.isEnabled())
            AdLog.logObject(formatReport(tag, msg));
        SlsReporter.getInstance().addMessage(tag,"apm",msg);
    }

    public static void reportLifecycle(int pid, String type, String content) {
        JSONObject jsonObj = new JSONObject();
        String msg = "";
        try {
            jsonObj.put("pid", pid);
            jsonObj.put("type", type);
            jsonObj.put("content", content);
            msg = jsonObj.toString();
        } catch (Exception e) {
            // On failure an error record goes out first, and report still runs afterwards with msg
            // possibly empty, so two records are sent.
            report("lifecycle", e.toString());
        }
        report("lifecycle", msg);
    }
}
