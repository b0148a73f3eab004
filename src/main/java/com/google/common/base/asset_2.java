package com.google.common.base;

/**
 * State check used by the iterators of this package.
 */
public abstract class asset_2 {

    /**
     * Throws IllegalStateException when the expression is false.
     */
    public static void asset(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
