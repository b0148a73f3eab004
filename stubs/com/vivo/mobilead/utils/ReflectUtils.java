// Stand-in for the vivo ad SDK (com.vivo.mobilead): reflection helpers (public methods and constructors).
package com.vivo.mobilead.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtils {
    private static final Class[] NO_TYPES = new Class[0];
    private static final Object[] NO_ARGS = new Object[0];

    public static Object invokeMethod(Object target, String name, Class[] types, Object[] args) throws Exception {
        Method method = target.getClass().getMethod(name, types == null ? NO_TYPES : types);
        return invoke(method, target, args);
    }

    public static Object invokeStaticMethod(Class clazz, String name, Class[] types, Object[] args) throws Exception {
        Method method = clazz.getMethod(name, types == null ? NO_TYPES : types);
        return invoke(method, null, args);
    }

    public static Object newInstance(Class clazz, Class[] types, Object[] args) throws Exception {
        try {
            return clazz.getConstructor(types == null ? NO_TYPES : types).newInstance(args == null ? NO_ARGS : args);
        } catch (InvocationTargetException e) {
            throw unwrap(e);
        }
    }

    public static Object newInstance(String className) throws Exception {
        return newInstance(Class.forName(className), null, null);
    }

    private static Object invoke(Method method, Object target, Object[] args) throws Exception {
        try {
            return method.invoke(target, args == null ? NO_ARGS : args);
        } catch (InvocationTargetException e) {
            throw unwrap(e);
        }
    }

    private static Exception unwrap(InvocationTargetException e) {
        Throwable cause = e.getCause();
        return cause instanceof Exception ? (Exception) cause : e;
    }
}
