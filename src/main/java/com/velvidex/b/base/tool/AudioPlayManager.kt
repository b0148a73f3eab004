/*
 * Plays one short audio clip at a time through a single shared MediaPlayer. A real file path is
 * played directly, and any other name is opened from assets. Each new play releases the previous
 * player first. pause and play act on the current player only, and completion releases it.
 */
package com.velvidex.b.base.tool

import android.app.Activity
import android.media.MediaPlayer

import com.velvidex.base.library.callback.MCallBackResult
import com.velvidex.base.library.tool.log.MLog

import java.io.File

/**
 * 本地音频播放：文件路径存在时播放该文件，否则从 assets 中按名称播放；同一时间只有一个播放器
 */
class AudioPlayManager private constructor() {

    private var player: MediaPlayer? = null

    fun playByLocalPath(fileName: String, activity: Activity, callBack: MCallBackResult<Boolean>) {
        // Stops and frees the previous clip, so at most one player exists.
        release()
        val mediaPlayer = MediaPlayer()
        try {
            val file = File(fileName)
            if (file.isFile) {
                mediaPlayer.setDataSource(file.absolutePath)
            } else {
                // openFd works only for assets stored uncompressed. Otherwise it throws, which the
                // catch below turns into onResult(false).
                activity.assets.openFd(fileName).use {
                    mediaPlayer.setDataSource(it.fileDescriptor, it.startOffset, it.length)
                }
            }
            // Completion releases the shared field, so pause and play become no-ops once the clip
            // ends.
            mediaPlayer.setOnCompletionListener { release() }
            // prepare is synchronous and blocks the calling thread until the source is ready.
            mediaPlayer.prepare()
            mediaPlayer.start()
            // The player is stored only after start succeeds. Any earlier failure leaves the field
            // null.
            player = mediaPlayer
            callBack.onResult(true)
        } catch (e: Exception) {
            MLog.e(TAG, "playByLocalPath $fileName failed: $e")
            // In the failure path the new player was never stored, so it is released here to free
            // it.
            if (player !== mediaPlayer) mediaPlayer.release()
            callBack.onResult(false)
        }
    }

    fun pause() {
        player?.let { if (it.isPlaying) it.pause() }
    }

    fun play() {
        player?.let { if (!it.isPlaying) it.start() }
    }

    fun release() {
        player?.release()
        player = null
    }

    companion object {
        private const val TAG = "AudioPlayManager"
        /**
         * A lazy singleton that is created on the first getInstance call, with the default
         * synchronized initialization.
         */
        private val manager by lazy { AudioPlayManager() }

        @JvmStatic
        fun getInstance(): AudioPlayManager = manager
    }
}
