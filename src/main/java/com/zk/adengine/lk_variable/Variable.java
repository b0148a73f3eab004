/*
 * Holds one named string of the engine and notifies its listeners after each real change.
 */
package com.zk.adengine.lk_variable;

import com.zk.adengine.lk_sdk.EngineContext;

import java.util.ArrayList;

/**
 * A named string value of the engine; listeners hear each change.
 */
public class Variable {
    public final EngineContext engine;
    public final String name;
    public String value;
    public final ArrayList<VariableListener> listeners = new ArrayList<>();

    public Variable(EngineContext engine, String name) {
        this.engine = engine;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public synchronized String getValue() {
        return value;
    }

    public void setValue(String value) {
        ArrayList<VariableListener> copy;
        synchronized (this) {
            // Equal values, including null to null, change nothing and notify no one.
            if (value == null ? this.value == null : value.equals(this.value)) {
                return;
            }
            this.value = value;
            // Listeners are copied under the lock and called outside it with the new value, so a
            // listener may add listeners or set values without disturbing this loop.
            copy = new ArrayList<>(listeners);
        }
        for (VariableListener listener : copy) {
            listener.onVariableChanged(name, value);
        }
    }

    public synchronized void addListener(VariableListener listener) {
        // A listener already present (by equals) is not added again, so it hears each change once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
