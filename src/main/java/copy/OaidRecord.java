/*
 * Holds the outcome of one OAID fetch as immutable values, apart from an error message, and
 * converts it to and from JSON for storage.
 */
package copy;

import org.json.JSONObject;

/**
 * One OAID fetch: the id, the install id kept across fetches and the fetch count. Stored as JSON
 * by OaidCache.
 */
public final class OaidRecord {
    public final String oaid;
    public final String id;
    public final boolean limited;
    public final long fetchElapsedMs;
    public final long timestampMs;
    public final Integer count;
    public final long providerElapsedMs;
    /**
     * error is neither written by toJson nor read by fromJson, so a loaded record always has it
     * null.
     */
    public String error;

    public OaidRecord(String oaid, String id, boolean limited, long fetchElapsedMs, long timestampMs, Integer count, long providerElapsedMs) {
        this.oaid = oaid;
        this.id = id;
        this.limited = limited;
        this.fetchElapsedMs = fetchElapsedMs;
        this.timestampMs = timestampMs;
        this.count = count;
        this.providerElapsedMs = providerElapsedMs;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        OaidManager.putJson(json, "oaid", oaid);
        OaidManager.putJson(json, "id", id);
        OaidManager.putJson(json, "limited", limited);
        OaidManager.putJson(json, "fetchElapsedMs", fetchElapsedMs);
        OaidManager.putJson(json, "timestampMs", timestampMs);
        OaidManager.putJson(json, "count", count);
        OaidManager.putJson(json, "providerElapsedMs", providerElapsedMs);
        return json;
    }

    /**
     * Null for null or malformed JSON.
     */
    public static OaidRecord fromJson(String text) {
        if (text == null) {
            return null;
        }
        // count stays null when absent, but a count that is not an int makes getInt throw, and the
        // whole record then loads as null.
        try {
            JSONObject json = new JSONObject(text);
            // Absent text fields load as null, absent numbers as 0, and an absent limited flag as
            // false.
            return new OaidRecord(json.optString("oaid", null), json.optString("id", null), json.optBoolean("limited"),
                    json.optLong("fetchElapsedMs"), json.optLong("timestampMs"),
                    json.has("count") ? json.getInt("count") : null, json.optLong("providerElapsedMs"));
        } catch (Exception e) {
            return null;
        }
    }
}
