/*
 * Builds a row of two white text controls: a sound switch that toggles between on and muted and
 * tells an optional listener, and a close label that starts hidden. Callers make the close label
 * visible with showClose and can replace its text with setCloseInfo. The variant given to create
 * only changes the padding before the close label.
 */
package com.ixtavio.mobad.template.card;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtavio.mobad.template.AdTemplate;

/**
 * Controls at the right of a video template's bottom bar: the sound switch and the close control,
 * which shows once showClose is called.
 */
public class RightControlView extends LinearLayout {
    public interface OnSoundChangeListener {
        /**
         * @param state 1 sound on, 0 muted
         */
        void onSoundChanged(int state);
    }

    private final TextView soundView;
    private final TextView closeView;
    private OnSoundChangeListener soundChangeListener;
    private AdTemplate.AdExtra interactionListener;
    /**
     * Starts at 1 (sound on) and only ever holds 1 or 0; the sound label's text follows it.
     */
    private int soundState = 1;

    public static RightControlView create(Context context) {
        return new RightControlView(context, 0);
    }

    public static RightControlView create(Context context, int variant) {
        return new RightControlView(context, variant);
    }

    private RightControlView(Context context, int variant) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        soundView = new TextView(context);
        soundView.setTextColor(Color.WHITE);
        soundView.setText("声音");
        soundView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips the state before the label and the listener see it, so the
                // first click reports 0 (muted) and the second 1.
                soundState = soundState == 1 ? 0 : 1;
                soundView.setText(soundState == 1 ? "声音" : "静音");
                // Without a listener the click still flips the state and the label.
                if (soundChangeListener != null) {
                    soundChangeListener.onSoundChanged(soundState);
                }
            }
        });
        addView(soundView);
        closeView = new TextView(context);
        closeView.setTextColor(Color.WHITE);
        closeView.setText("关闭");
        // Variant 1 puts 24 pixels of left padding before the close label and any other variant
        // 16; these are raw pixels, not dp.
        closeView.setPadding(variant == 1 ? 24 : 16, 0, 0, 0);
        closeView.setVisibility(GONE);
        addView(closeView);
    }

    public void setSoundChangeListener(OnSoundChangeListener listener) {
        this.soundChangeListener = listener;
    }

    public void setInteractionListener(AdTemplate.AdExtra listener) {
        this.interactionListener = listener;
    }

    public void setCloseInfo(String closeInfo) {
        // A null or empty text falls back to the default close label.
        closeView.setText(TextUtils.isEmpty(closeInfo) ? "关闭" : closeInfo);
    }

    public void showClose() {
        closeView.setVisibility(VISIBLE);
    }
}
