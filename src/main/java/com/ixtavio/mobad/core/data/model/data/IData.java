/*
 * An interface that declares no methods or constants.
 */
package com.ixtavio.mobad.core.data.model.data;

public interface IData {
}
