/*
 * Logs messages at info level under tag OAID only while debug is true; null prints as <null>.
 */
package deploy;

import android.util.Log;

public abstract class OaidLog {
    public static boolean debug = false;

    public static void log(Object msg) {
        if (!debug) return;
        if (msg == null) {
            msg = "<null>";
        }
        Log.i("OAID", msg.toString());
    }
}
