/*
 * Abstract FrameLayout that stacks three layers over a video: a center-cropped cover image, a
 * white countdown label in the top-end corner, and an optional overlay on top. Callers push state
 * in through the setters. Only updateProgress changes what is shown: it hides the cover once
 * playback is past 0 and rewrites the countdown on each call. The listeners, material data and
 * mute flag are only stored here, for subclasses to read.
 */
package com.ixtavio.mobad.template.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtavio.mobad.cmn.click.binder.ViewBinder;
import com.ixtavio.mobad.common.AdContext;
import com.ixtavio.mobad.template.AdTemplate;
import com.ixtavio.mobad.template.cmn.ShowListener;
import com.ixtavio.mobad.template.cmn.baseview.OverlayView;
import com.ixtavio.mobad.template.data.MaterialData;

/**
 * Draws a video template's layer over the video: cover image, remaining time and overlay.
 */
public abstract class VideoRenderer extends FrameLayout {
    protected final AdContext adContext;
    protected final ImageView coverView;
    protected final TextView countdownView;
    protected MaterialData materialData;
    protected AdTemplate.AdExtra interactionListener;
    protected ShowListener stateListener;
    protected OverlayView overlay;
    protected boolean muted;

    protected VideoRenderer(Context context, AdContext adContext) {
        super(context);
        this.adContext = adContext;
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The cover is added first, so it sits at the bottom of the child stack; the countdown and
        // any overlay added later draw over it.
        addView(coverView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        countdownView = new TextView(context);
        countdownView.setTextColor(Color.WHITE);
        addView(countdownView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void setCoverImage(Bitmap bitmap) {
        coverView.setImageBitmap(bitmap);
    }

    public void setInteractionListener(AdTemplate.AdExtra listener) {
        this.interactionListener = listener;
    }

    public void setMaterialData(MaterialData materialData) {
        this.materialData = materialData;
    }

    public void setClickListener(ViewBinder listener) {
        ViewBinder.bind(this, listener);
    }

    public void setStateListener(ShowListener listener) {
        this.stateListener = listener;
    }

    public void setOverlay(OverlayView overlay) {
        // Removing the previous overlay means repeated calls leave only one overlay child.
        if (this.overlay != null) {
            removeView(this.overlay);
        }
        this.overlay = overlay;
        // A view can have only one parent, and addView throws if the overlay is still attached
        // elsewhere, so it is detached first.
        if (overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        addView(overlay);
    }

    /**
     * Shows the remaining seconds; the cover goes once the video plays.
     */
    public void updateProgress(long position, long duration) {
        if (position > 0) {
            coverView.setVisibility(GONE);
        }
        // Rounds the remaining milliseconds up to whole seconds. With duration 15000 and position
        // 14001, 999 ms remain and (999+999)/1000 = 1, so "1s" shows to the very end. A position
        // past the duration clamps to "0s".
        countdownView.setText(Math.max(0, (duration - position + 999) / 1000) + "s");
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
