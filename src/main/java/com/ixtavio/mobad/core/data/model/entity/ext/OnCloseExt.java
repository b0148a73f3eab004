/*
 * Type of the argument of onAdClose; it has no fields or methods.
 */
package com.ixtavio.mobad.core.data.model.entity.ext;

public class OnCloseExt {
}
