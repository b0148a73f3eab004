/*
 * An interface whose only member is an empty nested Listener interface.
 */
package com.ixtavio.mobad.event;

public interface EventMonitor {
    interface Listener {
    }
}
