/*
 * VideoView that keeps a mute flag and applies it as volume 0 or 1 to the MediaPlayer it captures
 * when preparation finishes. Both the constructor's listener and any caller's listener store the
 * player and apply the flag before the caller's code runs. So setMuted called before preparation
 * takes effect once preparation ends.
 */
package com.meltezo.adbase.innerdiylock.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView whose sound can be switched off and on; the setting applies once the video is prepared.
 */
public class MuteVideoView extends VideoView {
    private MediaPlayer mediaPlayer;
    private boolean muted;

    public MuteVideoView(Context context) {
        this(context, null);
    }

    public MuteVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This listener ensures the volume is applied even if no caller ever sets a prepared
        // listener.
        super.setOnPreparedListener(mp -> { mediaPlayer = mp; applyVolume(); });
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        super.setOnPreparedListener(mp -> {
            mediaPlayer = mp;
            applyVolume();
            // A null listener still captures the player and applies the volume.
            if (l != null) {
                l.onPrepared(mp);
            }
        });
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        applyVolume();
    }

    private void applyVolume() {
        // Before preparation there is no player yet; the flag is kept and applied later from the
        // prepared listener.
        if (mediaPlayer == null) return;
        try {
            float volume = muted ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        } catch (IllegalStateException ignore) {
            // 播放器已释放
        }
    }
}
