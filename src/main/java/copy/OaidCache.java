package copy;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last OAID record, kept as JSON under the key "oaid".
 */
public final class OaidCache {
    public final SharedPreferences prefs;

    public OaidCache(Context context) {
        this.prefs = context.getSharedPreferences("oaid_cache", Context.MODE_PRIVATE);
    }

    public OaidRecord load() {
        return OaidRecord.fromJson(prefs.getString("oaid", null));
    }
}
