/*
 * Collects source fields into a map through chained setters and serializes them to a JSON object
 * string. setScene and setTraceId store their values under the short keys "m" and "t".
 */
package execute;

import com.oplus.instant.router.Instant;

import extend.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class FromBuilderImpl extends Instant.FromBuilder {

    public Map fields = new HashMap<>();

    @Override
    public Instant.FromBuilder setScene(String scene) {
        fields.put("m", scene);
        return this;
    }

    @Override
    public Instant.FromBuilder setTraceId(String id) {
        fields.put("t", id);
        return this;
    }

    @Override
    public Instant.FromBuilder set(String key, String value) {
        fields.put(key, value);
        return this;
    }

    @Override
    public String build() {
        JSONObject json = new JSONObject();
        try {
            // Keys come out in HashMap order. Setting a key again keeps only the last value.
            for (String key : (Set<String>) fields.keySet()) {
                json.put(key, fields.get(key));
            }
        } catch (JSONException e) {
            Logger.logThrowable("FromBuilderImpl", e);
        }
        return json.toString();
    }
}
