package com.ixtavio.mobad.ad;

/**
 * Listener of an ad's events, as the app hands it in.
 */
public interface AdListener {
}
