package com.galleza.soulmatch

import android.os.Handler
import com.galleza.soulmatch.bean.MessageBean
import com.quavatro.meelivevideo.VideoEvent

/**
 * A voice message cell that plays its clip through the chat's one shared player. The message
 * adapter hands each attached cell the player and the worker handler of its audio thread; the
 * player's events reach the playing cell through onVideoEvent (603 playing, 18 stopped).
 */
interface VoiceMessagePlayer : VideoEvent.EventListener {
    var audioPlayer: VoicePlayer?

    var worker: Handler?

    /**
     * The clip already in the player toggles between pause and play; another clip replaces it. A
     * message without a clip only stops the player.
     */
    fun playOrPause(message: MessageBean) {
        val player = audioPlayer ?: return
        val url = message.getParsedContent().audio_content.run { url.ifBlank { localUrl } }
        if (url.isBlank()) {
            player.stop()
            onVideoEvent(18)
            return
        }
        if (player.url == url && player.isPlaying) {
            player.pause()
            onVideoEvent(18)
            return
        }
        if (player.url != url) {
            // setUrl stops the clip that was playing for another cell.
            player.setUrl(url)
        }
        // The cell that had the player before is told 18, so its animation stops.
        player.setEventListener(this)
        player.start(false)
        onVideoEvent(603)
    }

    /**
     * Runs playOrPause on the audio thread when the adapter gave one, else at once.
     */
    fun playOrPauseAsync(message: MessageBean) {
        val handler = worker
        if (handler == null) {
            playOrPause(message)
        } else {
            handler.post { playOrPause(message) }
        }
    }

    /**
     * Stops the player only while it holds this message's clip, so another cell's playback goes on.
     */
    fun stop(message: MessageBean) {
        val player = audioPlayer ?: return
        val url = message.getParsedContent().audio_content.run { url.ifBlank { localUrl } }
        if (url.isNotBlank() && player.url == url) {
            player.stop()
            onVideoEvent(18)
        }
    }

    /**
     * Drops the shared player and handler; the adapter hands them over again on the next attach.
     */
    fun release() {
        audioPlayer = null
        worker = null
    }
}
