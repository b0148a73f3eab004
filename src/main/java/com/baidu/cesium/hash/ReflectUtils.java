package com.baidu.cesium.hash;

import java.lang.reflect.Method;

/**
 * Reflection helpers for ReflectiveAlgorithm.
 */
public abstract class ReflectUtils {

    /**
     * The names come encoded from HashNames and no decoder is part of this source tree: an empty
     * name cannot be decoded, so resolving fails and the caller falls back.
     */
    public static String decode(String encoded) throws ReflectException {
        throw new ReflectException("encoded name is not decoded here");
    }

    /**
     * Looks the method up on the class and its superclasses, public or not; null types mean no
     * parameters.
     */
    public static Method findMethod(Class clazz, String name, Class[] types) throws ReflectException {
        Class[] parameterTypes = types == null ? new Class[0] : types;
        for (Class c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // try the superclass
            }
        }
        throw new ReflectException(name);
    }

    public static class ReflectException extends Exception {
        public ReflectException(String message) {
            super(message);
        }
    }
}
