package com.google.common.base;

/**
 * State check used by the iterators of this package.
 */
public abstract class StateCheck {

    /**
     * Throws IllegalStateException when the expression is false.
     */
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
