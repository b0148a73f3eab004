package com.ixtavio.mobad.common.player;

import android.view.View;

/**
 * The player of a video template, as the app hands it in.
 */
public interface VideoPlayer {
    long getCurrentPosition();

    long getDuration();

    void setVolume(float volume);

    View getView();
}
