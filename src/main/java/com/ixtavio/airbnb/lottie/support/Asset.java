/*
 * Declares an abstract class with no fields, constructors or methods.
 */
package com.ixtavio.airbnb.lottie.support;

public abstract class Asset {
}
