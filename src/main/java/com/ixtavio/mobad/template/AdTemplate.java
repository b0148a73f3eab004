package com.ixtavio.mobad.template;

import android.view.View;

import java.util.Map;

/**
 * A template that shows an ad and reports the user's interactions to its Listener.
 */
public interface AdTemplate {
    interface Listener {
        void onStatusChange(Status code, Map<String, String> extras);

        void onPause(long position, long duration);

        void onResume(long position, long duration);

        void onShake(int[] interactiveParams);

        void onFloatLayerShake(int[] interactiveParams);

        void onButtonClick(View view, int[] interactiveParams);

        void onNonButtonClick(View view, int[] interactiveParams);

        void onVideoClick(View view, int[] interactiveParams);

        void onFloatLayerNonButtonClick(View view, int[] interactiveParams);

        void onFloatLayerButtonClick(View view, int[] interactiveParams);

        void onVIPClick(View view, int[] interactiveParams);

        void onFeedBackClick(View view, int[] interactiveParams);

        void onSoundClick(View view, int[] interactiveParams, boolean mute);

        void onMotionInteract(int signType, int[] interactiveParams);
    }

    /**
     * Status of the template.
     */
    enum Status {
    }

    /**
     * Interaction settings of a template's controls.
     */
    interface AdExtra {
    }
}
