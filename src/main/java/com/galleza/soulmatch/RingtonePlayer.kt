package com.galleza.soulmatch

import android.media.AudioAttributes
import android.media.MediaPlayer

/** Plays a ringtone from [setUrl] over and over until [stop]. */
class RingtonePlayer {
    private var url: String = ""
    private var player: MediaPlayer? = null

    fun setUrl(url: String) {
        this.url = url
    }

    /** The cached copy of the ringtone is played when there is one (CacheUtils.preload). */
    fun play() {
        stop()
        player = MediaPlayer().apply {
            setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build())
            isLooping = true
            setOnPreparedListener { it.start() }
            setOnErrorListener { _, _, _ -> true }
            try {
                setDataSource(CacheUtils.getCacheUrl(url))
                prepareAsync()
            } catch (e: Exception) {
                AppLog.debug("RingtonePlayer.play(): $e")
            }
        }
    }

    fun stop() {
        player?.release()
        player = null
    }
}
