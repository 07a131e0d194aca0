/*
 * A layered background for a script: a cover image drawn over a video surface that is added only
 * when needed, plus a separate audio track. setContent is the main entry point; each of its three
 * parts either starts playing or stops and clears. The video player's playing, paused and
 * destroyed callbacks hide or show the cover. Both players belong to this view and are released
 * when it leaves the window.
 */
package com.galleza.soulmatch.voice.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ScriptVideoPlayer
import com.galleza.soulmatch.VoicePlayer
import com.galleza.soulmatch.custom.TextureRenderView
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

class ScriptBackgroundView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

	private var renderView: TextureRenderView? = null

	private val scriptPlayer = ScriptVideoPlayer()
	private val audioPlayer = VoicePlayer()

	init {
		View.inflate(context, R.layout.script_background_view, this)
		scriptPlayer.onPlaying {
			findViewById<SafetySimpleDraweeView>(R.id.script_image)?.let {
				// Posting moves the visibility change onto the UI thread, whatever thread the
				// player callback fires on. The cover steps aside for the playing video; a cover
				// that setContent hid (GONE) stays hidden.
				it.post {
					if (it.visibility == View.VISIBLE) it.visibility = View.INVISIBLE
				}
			}
		}
		scriptPlayer.onPaused {
			findViewById<SafetySimpleDraweeView>(R.id.script_image)?.let {
				it.post {
					if (it.visibility == View.INVISIBLE) it.visibility = View.VISIBLE
				}
			}
		}
		// Unlike the paused callback, this one sets the cover to INVISIBLE whatever its state, so
		// a GONE cover becomes INVISIBLE.
		scriptPlayer.onDestroyed {
			findViewById<SafetySimpleDraweeView>(R.id.script_image)?.let {
				it.post {
					findViewById<SafetySimpleDraweeView>(R.id.script_image)?.visibility = View.INVISIBLE
				}
			}
		}
	}

	fun setContent(video: String, audio: String, image: String) {
		if (image.isNotBlank()) {
			showImage(image)
		} else {
			// Gone stays gone through later playing and paused callbacks.
			findViewById<SafetySimpleDraweeView>(R.id.script_image).visibility = View.GONE
		}
		// A blank URL stops whatever is already playing, so switching to content without video or
		// audio does not leave the old media running.
		if (video.isNotBlank()) playVideo(video) else scriptPlayer.stopPlayback()
		if (audio.isNotBlank()) playAudio(audio) else audioPlayer.stop()
	}

	/**
	 * Returns the player itself, so callers can control it outside the lock used by playAudio.
	 */
	fun getAudio() = audioPlayer

	fun stop() {
		scriptPlayer.stopPlayback()
		audioPlayer.stop()
	}

	private fun release() {
		scriptPlayer.releasePlayer()
		audioPlayer.release()
	}

	/**
	 * Both players are released before the superclass detach runs, so nothing keeps playing after
	 * the view leaves the window.
	 */
	override fun onDetachedFromWindow() {
		release()
		super.onDetachedFromWindow()
	}

	// The video surface is created lazily and kept behind the image.
	private fun ensureRenderView() {
		if (renderView != null) return
		val renderView = TextureRenderView(context)
		val videoLayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
		videoLayoutParams.gravity = Gravity.CENTER
		// Index 0 places the surface under the inflated layout's children. The null check above
		// means it is added at most once.
		addView(renderView, 0, videoLayoutParams)
		this.renderView = renderView
	}

	fun playVideo(url: String) {
		// The lock on this view makes the check-then-add in ensureRenderView happen once, even if
		// playVideo is called from several threads.
		synchronized(this) {
			ensureRenderView()
			scriptPlayer.playUrl(url, renderView)
		}
	}

	private fun setErrorListener() {
		// Audio errors are only logged. The listener is set again on every playAudio call.
		audioPlayer.setOnErrorListener(ErrorLogListener)
	}

	fun playAudio(url: String) {
		synchronized(this@ScriptBackgroundView) {
			setErrorListener()
			// Passing the same URL again resumes the track only if it is stopped. It never
			// restarts it, so repeated setContent calls with the same audio do not cause a jump.
			if (url == audioPlayer.url) {
				if (!audioPlayer.isPlaying) audioPlayer.start()
			} else {
				audioPlayer.setUrl(url)
				audioPlayer.start()
			}
		}
	}

	fun showImage(url: String) {
		val imageView = findViewById<SafetySimpleDraweeView>(R.id.script_image)
		imageView.visibility = View.VISIBLE
		imageView.setImageURI(url)
	}

	private object ErrorLogListener : VoicePlayer.ErrorListener {
		override fun onError() {
			AppLog.debug("VoicePlayerUtils error return.")
		}
	}
}
