/*
 * Reports whether the caller runs on the thread that owns the main Looper.
 */
package extend;

import android.os.Looper;

public abstract class ThreadUtil {

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

}
