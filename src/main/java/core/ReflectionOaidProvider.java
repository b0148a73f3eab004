/*
 * Obtains the OAID by reflection on a platform id class that is resolved once, when this class
 * initializes. isSupported reports whether the class, an instance and its getOAID method were all
 * found, and fetch invokes that method with the caller's Context.
 */
package core;

import android.content.Context;

import java.lang.reflect.Method;

import copy.OaidProvider;

public final class ReflectionOaidProvider implements OaidProvider {
    public static Class providerClass;
    public static Object providerInstance;
    public static Method oaidMethod;

    static {
        try {
            providerClass = Class.forName("com.android.id.impl.IdProviderImpl");
            providerInstance = providerClass.newInstance();
            oaidMethod = providerClass.getMethod("getOAID", Context.class);
        } catch (Exception e) {
            e.getMessage();
        }

    }

    @Override
    public boolean isSupported(Context context) {
        return providerClass != null && providerInstance != null && oaidMethod != null;
    }

    @Override
    public OaidProvider.OaidResult fetch(Context context) {
        OaidProvider.OaidResult oaidResult = null;
        try {
            oaidResult = new OaidProvider.OaidResult();
            Method method = oaidMethod;
            String oaid = null;
            Object provider = providerInstance;
            if (provider != null && method != null) {
                try {
                    // Invocation errors are swallowed, which yields a result whose oaid is null
                    // rather than a null result.
                    Object obj = method.invoke(provider, context);
                    if (obj != null) {
                        oaid = (String)obj;
                    }
                } catch (Exception ignored) {
                }
            }

            oaidResult.oaid = oaid;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }

        return oaidResult;
    }
}
