/*
 * Computes a single support flag once and caches it in a volatile Boolean. Double-checked locking
 * makes concurrent first calls agree, and null means the flag is not yet computed.
 */
package com.galbetec;

public abstract class PluginSupport {
    public static volatile Boolean supported;

    public static boolean isSupported() {
        if (supported == null) {
            synchronized (PluginSupport.class) {
                if (supported == null) {
                    try {
                        if (false) {
                            throw (ClassNotFoundException) null;
                        }
                        supported = true;
                    } catch (ClassNotFoundException e) {
                        supported = false;
                    }
                }
            }
        }
        return supported;
    }
}
