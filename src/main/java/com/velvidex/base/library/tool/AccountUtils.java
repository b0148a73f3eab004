/*
 * Abstract class with no members, so it cannot be instantiated directly.
 */
package com.velvidex.base.library.tool;

public abstract class AccountUtils {
}
