/*
 * Empty abstract class; it declares nothing and can only be subclassed.
 */
package com.velvidex.base.library.tool;

public abstract class AdminUtils {
}
