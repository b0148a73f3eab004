/*
 * Receives a variable's name and new value after each change.
 */
package com.zk.adengine.lk_variable;

public interface VariableListener {
    void onVariableChanged(String name, String value);
}
