/*
 * Plays a bundled music track and ties it to the app's foreground state. initAndPlay creates the
 * shared player and registers a process lifecycle observer that resumes playback on start and
 * pauses it on stop. stop releases the player and removes the observer.
 */
package com.velvidex.base.business.utlis

import android.content.Context
import android.media.MediaPlayer
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.velvidex.base.R
import com.velvidex.base.library.tool.stat.MStatNew

object BgmUtils {

    private var player: MediaPlayer? = null

    private var observer: DefaultLifecycleObserver? = null

    fun pause() {
        if (player != null && player?.isPlaying == true) {
            player?.pause()
        }
    }

    fun play() {
        if (player != null && player?.isPlaying == false) {
            player?.start()
        }
    }

    private fun registerLifecycle() {
        observer = object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                play()
            }

            override fun onStop(owner: LifecycleOwner) {
                pause()
            }
        }
        // The process lifecycle rather than a single activity is observed, so music pauses only
        // when the whole app goes to the background.
        ProcessLifecycleOwner.get().lifecycle.addObserver(observer!!)
    }

    fun initAndPlay(context: Context?, needBgm: Boolean = false) {
        if (!needBgm) {
            return
        }
        context?.let {
            try {
                registerLifecycle()
                // Any failure here, including a null from create, lands in the catch and is
                // reported to MStatNew instead of propagating.
                val mediaPlayer = MediaPlayer.create(it, R.raw.bgm)
                mediaPlayer.setVolume(0.8f, 0.8f)
                player = mediaPlayer
                play()
            } catch (e: Exception) {
                MStatNew.hitCrash("initAndPlay, ${e.stackTraceToString()}")
                e.printStackTrace()
            }
        }

    }

    fun stop() {
        try {
            if (player != null) {
                player?.stop()
                player?.release()
                // Clearing the field turns later play and pause calls into no-ops until
                // initAndPlay runs again.
                player = null
            }
            observer?.let {
                ProcessLifecycleOwner.get().lifecycle.removeObserver(it)
            }
        } catch (e: Exception) {
            MStatNew.hitCrash("stop, ${e.stackTraceToString()}")
            e.printStackTrace()
        }
    }

}
