package com.ixtavio.mobad.common;

/**
 * Ad data handed to the template cards.
 */
public class AdData {
}
