package com.ixtavio.mobad.core.data.model.data;

/**
 * One signer of the app to activate.
 */
public class ApkSignerData {
}
