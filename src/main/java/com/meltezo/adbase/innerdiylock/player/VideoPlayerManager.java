/*
 * Thin wrapper over a VideoView: playVideo parses the path into a URI and starts playback, pause
 * and play toggle it, and stopVideo stops playback only while the view is playing.
 */
package com.meltezo.adbase.innerdiylock.player;

import android.content.Context;
import android.net.Uri;
import android.widget.VideoView;

import androidx.annotation.NonNull;

/**
 * 视频播放管理器
 */
public final class VideoPlayerManager {
    private final VideoView videoView;
    private final Context context;

    public VideoPlayerManager(Context context, VideoView videoView) {
        this.context = context;
        this.videoView = videoView;
    }

    public void pause() {
        videoView.pause();
    }

    public void play() {
        videoView.start();
    }

    public void playVideo(@NonNull String path) {
        Uri uri = Uri.parse(path);
        videoView.setVideoURI(uri);
        videoView.start();
    }

    public void stopVideo() {
        // A paused video reports not playing, so stopPlayback is skipped for it.
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
    }
}
