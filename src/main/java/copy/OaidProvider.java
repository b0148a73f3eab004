/*
 * Contract for a source of the identifier: isSupported reports availability for a context, and
 * fetch returns an OaidResult or null.
 */
package copy;

import android.content.Context;

public interface OaidProvider {
    boolean isSupported(Context context);

    OaidResult fetch(Context context);

    class OaidResult {
        public String oaid;
        public boolean limited;
    }
}
