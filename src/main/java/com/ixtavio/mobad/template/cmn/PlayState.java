/*
 * Player events that a video template is told about through setPlayState.
 */
package com.ixtavio.mobad.template.cmn;

public enum PlayState {
    START, RESUME, PAUSE, COMPLETE, RENDERFIRSTFRAME, BUFFERINGSTART, BUFFERINGEND
}
