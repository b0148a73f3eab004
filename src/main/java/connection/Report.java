/*
 * Report with public fields, written to JSON under short keys; toString returns that JSON as text.
 */
package connection;

import org.json.JSONObject;

/**
 * 上报信息，可转为JSON
 *
 */
public class Report {
    public String vd = "";
    public String cr = "";
    public String token = "";
    public String error;
    public int sl = -1;
    public String pr = "";

    public long timestamp = 0L;

    public Report(String error) {
        this.error = error;
    }

    public JSONObject toJson() {
        final JSONObject json = new JSONObject();
        try {
            // Keys differ from field names: token is written as "tk" and error as "err".
            json.put("tk", token)
                .put("vd", vd)
                .put("cr", cr)
                .put("err", error)
                .put("sl", sl)
                .put("pr", pr);
        } catch (Exception e) {

        }
        // Returns whatever was put before any exception, possibly an empty object, instead of
        // failing.
        return json;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
