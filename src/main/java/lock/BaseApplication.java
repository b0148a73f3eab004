package lock;

import android.app.Application;

/**
 * Base Application that the app's BaseApp extends.
 */
public class BaseApplication extends Application {
}
