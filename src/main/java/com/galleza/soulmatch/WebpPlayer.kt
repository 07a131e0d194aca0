/*
 * Loads an animated image into a SimpleDraweeView through Fresco and controls its playback. When
 * the final image is an AnimatedDrawable2, it gets a LoopCountBackend and a listener that tracks
 * currentFrame and forwards events to the optional outer listener, and it becomes animate. Calls
 * to start and stop made before that only record pendingAction, which is applied once the drawable
 * arrives; the last such call wins.
 */
package com.galleza.soulmatch

import android.graphics.drawable.Animatable
import android.net.Uri
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.AnimationListener
import com.facebook.imagepipeline.image.ImageInfo

class WebpPlayer(target: SimpleDraweeView, val uri: String, autoPlay: Boolean = true, loop: Int = Int.MAX_VALUE) {

	lateinit var animate: AnimatedDrawable2
		private set
	private var animationListener: AnimationListener? = null

	// 1: start once the drawable is ready, -1: stop once it is ready
	private var pendingAction = 0
	var currentFrame = 0

	init {

		val controller = Fresco.newDraweeControllerBuilder()
			.setUri(Uri.parse(uri))
			.setControllerListener(object : BaseControllerListener<ImageInfo>() {
				override fun onFinalImageSet(
					id: String?,
					imageInfo: ImageInfo?,
					animatable: Animatable?
				) {
					AppLog.debug("WebpPlayer.onFinalImageSet():$id, $imageInfo, $animatable")
					// Any other animatable, or none, leaves animate uninitialized, so isRunning
					// stays false and start and stop only set pendingAction.
					if (animatable != null && animatable is AnimatedDrawable2) {
						val wrapper = animatable.animationBackend
						if (null != wrapper) {
							animatable.animationBackend = LoopCountBackend(wrapper, loop)
						}

						animatable.setAnimationListener(object : AnimationListener {
							override fun onAnimationReset(drawable: AnimatedDrawable2) {
								AppLog.debug("WebpPlayer.reset()")
								currentFrame = 0
								animationListener?.onAnimationReset(drawable)
							}

							override fun onAnimationRepeat(drawable: AnimatedDrawable2) {
								currentFrame = 0
								// A repeat reaches the outer listener as onAnimationRepeat.
								animationListener?.onAnimationRepeat(drawable)
							}

							override fun onAnimationFrame(
								drawable: AnimatedDrawable2,
								frameNumber: Int
							) {
								currentFrame = frameNumber
								animationListener?.onAnimationFrame(drawable, frameNumber)
							}

							override fun onAnimationStart(drawable: AnimatedDrawable2) {
								AppLog.debug("WebpPlayer.start()")
								currentFrame = 0
								animationListener?.onAnimationStart(drawable)
							}

							override fun onAnimationStop(drawable: AnimatedDrawable2) {
								AppLog.debug("WebpPlayer.stop()")
								animationListener?.onAnimationStop(drawable)
							}

						})

						// Assigned before pendingAction is applied, because start and stop check
						// that animate is initialized.
						animate = animatable
						if (pendingAction == 1) {
							start()
						} else if (pendingAction == -1) {
							stop()
						}
					}
				}
			})
			.setAutoPlayAnimations(autoPlay && pendingAction != -1)
			.build()
		target.controller = controller

		val hierarchy = target.hierarchy
		// A zero fade shows the image without a fade-in.
		hierarchy.setFadeDuration(0)
	}

	fun setAnimationListener(animationListener: AnimationListener?) {
		this.animationListener = animationListener
	}

	fun getAnimationListener(): AnimationListener? {
		return animationListener
	}

	/**
	 * @return Return the animation state.
	 */
	fun isRunning(): Boolean {
		return if (::animate.isInitialized) animate.isRunning else false
	}

	/**
	 * Starts the animation.
	 */
	fun start(fromFrame: Int = 0) {
		if (::animate.isInitialized) {
			// A start while already running is ignored, fromFrame included.
			if (!animate.isRunning) {
				animate.start()

				// Only a positive fromFrame jumps: start(5) starts the animation, then jumps to
				// frame 5.
				if (fromFrame > 0) {
					animate.jumpToFrame(fromFrame)
				}
			}
		} else {
			pendingAction = 1
		}
	}

	/**
	 * Stops the animation.
	 */
	fun stop(): Int {
		if (::animate.isInitialized) {
			if (animate.isRunning) {
				animate.stop()
			}
		} else {
			pendingAction = -1
		}

		// The last frame the listener reported, reset to 0 on start, repeat and reset; it is 0 if
		// no frame was seen.
		return currentFrame
	}

	companion object
}
