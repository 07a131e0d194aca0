package com.galleza.soulmatch

import android.content.Context
import com.galleza.soulmatch.player.AsyncVideoPlayer
import com.quavatro.meelivevideo.VideoPlayer
import com.wellara.tracker.TrackVideoPlayer

/*
 * Moved out of SoulMatchExtensions.kt unchanged: they wait with the video engine's VideoPlayer.
 */

fun createVideoPlayer(context: Context, isAsync: Boolean = false): VideoPlayer {
	return if (isAsync) AsyncVideoPlayer.create(context) else TrackVideoPlayer(context)
}

fun VideoPlayer.resume() {
	// Does nothing when ijkMediaPlayer is null.
	ijkMediaPlayer?.start()
}
