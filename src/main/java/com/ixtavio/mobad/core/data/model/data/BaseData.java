/*
 * A class with no fields or methods of its own.
 */
package com.ixtavio.mobad.core.data.model.data;

public class BaseData {
}
