/*
 * Holds one process-wide Application; the first non-null value stored wins and later
 * setApplication calls are ignored.
 */
package date;

import android.app.Application;

public abstract class ApplicationHolder {

    public static Application application;

    public static void setApplication(Application application) {
        if (ApplicationHolder.application != null) {
            return;
        }
        ApplicationHolder.application = application;
    }

    public static Application getContext() {
        return application;
    }

}
