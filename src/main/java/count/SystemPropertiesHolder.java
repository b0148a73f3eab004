/*
 * Static holder for one shared SystemPropertiesReader and a concurrent map available for caching
 * property values.
 */
package count;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class SystemPropertiesHolder {

    public static final SystemPropertiesReader reader = new SystemPropertiesReader();
    public static final Map cache = new ConcurrentHashMap();

}
