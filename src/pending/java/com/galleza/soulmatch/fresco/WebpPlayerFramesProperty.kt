/*
 * Exposes the animate property of one ImagePlayer as a mutable, receiver-bound Kotlin property
 * reference, reading and writing it directly on that player.
 */
package com.galleza.soulmatch.fresco

import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.galleza.soulmatch.ImagePlayer
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class WebpPlayerFramesProperty(player: ImagePlayer) : MutablePropertyReference0Impl(
    player,
    ImagePlayer::class.java,
    "animate",
    "getAnimate()Lcom/facebook/fresco/animation/drawable/AnimatedDrawable2;",
    0
) {
    override fun get(): Any? {
        return (receiver as ImagePlayer).animate
    }

    /**
     * Null is accepted; a value that is not an AnimatedDrawable2 throws ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as ImagePlayer).animate = value as AnimatedDrawable2?
    }
}
