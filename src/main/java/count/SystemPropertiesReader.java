/*
 * Reads Android system properties by key, calling SystemProperties.get directly and falling back
 * to reflection on an instance if that call throws. getSystemProperties builds that instance once,
 * under a class-level lock, and get uses it only in the fallback path.
 */
package count;

import android.os.SystemProperties;

import java.lang.reflect.Method;

public class SystemPropertiesReader {
    public static volatile Object instance;

    /**
     * 获取系统属性
     *
     * @return 系统属性
     */
    public final Object getSystemProperties() {

        // Double-checked locking on the volatile field; if newInstance throws, instance stays null
        // and a later call tries again.
        if (instance == null) {
            synchronized (SystemPropertiesReader.class) {
                if (instance == null) {
                    try {
                        final Class<?> property = Class.forName("android.os.SystemProperties");
                        instance = property.newInstance();
                    } catch (Throwable msg) {
                        msg.printStackTrace();
                    }
                }
            }
        }
        return instance;
    }

    /**
     * 从系统属性中获取制定参数值
     *
     * @param key 名称
     * @return 参数值
     */
    public String get(final String key) {
        String value = "";
        try {
            // The normal path; any Throwable here, including a missing class, moves to the
            // reflective fallback below.
            value = SystemProperties.get(key);
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                // If getSystemProperties returned null, getClass throws, the catch-all below
                // swallows it, and the method returns "".
                final Object object = getSystemProperties();
                final Method get = object.getClass().getMethod("get", String.class);
                value = (String) get.invoke(object, key);
            } catch (final IllegalArgumentException msg) {
                // Only IllegalArgumentException propagates to the caller; every other reflective
                // failure yields "".
                throw msg;
            } catch (Throwable msg) {
            }
            return value;
        }
        return value;
    }
}
