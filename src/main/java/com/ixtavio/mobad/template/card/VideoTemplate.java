/*
 * Contract of a video ad template: the caller takes its root view from getView and configures it
 * through setters. Each setter returns a VideoTemplate, so calls can be chained. setPlayState
 * passes player state changes in, and ProgressListener carries position and duration back out.
 */
package com.ixtavio.mobad.template.card;

import android.graphics.Bitmap;
import android.view.View;

import com.ixtavio.mobad.cmn.click.binder.ViewBinder;
import com.ixtavio.mobad.template.AdTemplate;
import com.ixtavio.mobad.template.cmn.PlayState;
import com.ixtavio.mobad.template.cmn.ShowListener;
import com.ixtavio.mobad.template.cmn.baseview.OverlayView;
import com.ixtavio.mobad.template.data.MaterialData;

/**
 * A template that shows a video ad and follows its player.
 */
public interface VideoTemplate {
    View getView();

    VideoTemplate setEndCardClickListener(ViewBinder l);

    VideoTemplate setFinishClickListener(ViewBinder l);

    VideoTemplate setCoverImage(Bitmap bitmap);

    VideoTemplate setClickListener(ViewBinder l);

    VideoTemplate setInteractionListener(AdTemplate.AdExtra l);

    VideoTemplate setStateListener(ShowListener l);

    VideoTemplate setPlayState(PlayState state);

    VideoTemplate setMaterialData(MaterialData data);

    VideoTemplate setProgressListener(ProgressListener listener);

    VideoTemplate setOverlayView(OverlayView view);

    interface ProgressListener {
        void onProgress(long position, long duration);
    }
}
