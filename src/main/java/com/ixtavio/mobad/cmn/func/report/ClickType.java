package com.ixtavio.mobad.cmn.func.report;

/**
 * How the user interacted with the ad.
 */
public enum ClickType {
    SHAKE, FLOAT_LAYER_SHAKE, CLICK_BT, NON_CLICK_BT, VIDEO, FLOAT_LAYER_NON_CLICK_BT,
    FLOAT_LAYER_CLICK_BT, FORWARD, TILT, LIGHT_INTERACTIVE
}
