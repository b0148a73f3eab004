// Stand-in for the vivo push SDK (push service, not rebuilt): fields written in order into a JSON array and read
// back in the same order.
package com.vivo.push.restructure.request.info.codec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonCodec {
    private final JSONArray values = new JSONArray();
    private int next;

    public void writeString(String value) {
        values.put(value == null ? JSONObject.NULL : value);
    }

    public void writeInt(int value) {
        values.put(value);
    }

    public void writeLong(long value) {
        values.put(value);
    }

    public String readString() throws JSONException {
        Object value = values.get(next++);
        return value == JSONObject.NULL ? null : value.toString();
    }

    public int readInt() throws JSONException {
        return values.getInt(next++);
    }

    public long readLong() throws JSONException {
        return values.getLong(next++);
    }
}
