/*
 * Thin wrapper around one VideoView. playVideo sets the source and starts it, pause and play pause
 * and resume that same view, and stopVideo releases playback only while it is playing.
 */
package com.velvidex.b.base.clip

import android.content.Context
import android.net.Uri
import android.widget.VideoView

class VideoPlayerManager(private val context: Context, private val videoView: VideoView) {

    fun playVideo(url: String) {
        val videoUri = Uri.parse(url)
        videoView.setVideoURI(videoUri)
        videoView.start()
    }

    fun stopVideo() {
        if (videoView.isPlaying) {
            videoView.stopPlayback()
        }
    }

    fun pause() {
        videoView.pause()
    }

    fun play() {
        videoView.start()
    }

}
