package com.baidu.cesium.hash;

/**
 * Encoded names of the class and methods ReflectiveAlgorithm resolves. The encoded values are not
 * part of this source tree, so each name is empty and ReflectiveAlgorithm takes its fallback.
 */
public abstract class HashNames {

    public static String className() {
        return "";
    }

    public static String updateMethodName() {
        return "";
    }

    public static String valueMethodName() {
        return "";
    }
}
