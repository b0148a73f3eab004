package com.ixtavio.mobad.cmn.func.adhandler.params;

/**
 * Parameters of one click action; the type code tells the action.
 */
public interface ActionParams {
    int getType();
}
