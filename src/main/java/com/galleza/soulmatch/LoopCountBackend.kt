/*
 * Delegates to the wrapped Fresco animation backend but reports the loop count given at
 * construction.
 */
package com.galleza.soulmatch

import com.facebook.fresco.animation.backend.AnimationBackend
import com.facebook.fresco.animation.backend.AnimationBackendDelegate

class LoopCountBackend<T : AnimationBackend>(animationBackend: T, private val loop: Int)
    : AnimationBackendDelegate<T>(animationBackend) {

	override fun getLoopCount(): Int {
		return loop
	}
}
