package com.ixtavio.mobad.cmn.func;

/**
 * Listener of an ad position's ad events.
 */
public interface AdListener {
}
