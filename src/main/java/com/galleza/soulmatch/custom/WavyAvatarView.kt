/*
 * Shows a portrait image together with an SVGA wave animation, both inflated from
 * layout_wavy_avatar into this FrameLayout. Callers set the portrait and the animation entity,
 * then start or stop playback. Each method looks its child view up by id on every call instead of
 * caching it.
 */
package com.galleza.soulmatch.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.galleza.soulmatch.R
import com.galleza.soulmatch.setImage
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.opensource.iksvgaplayer.IKSVGAImageView
import com.opensource.svgaplayer.SVGAVideoEntity

class WavyAvatarView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // Attaching the inflated layout to this view is what lets the findViewById lookups below
        // find the portrait and SVGA children.
        View.inflate(context, R.layout.layout_wavy_avatar, this)
    }

    fun setPortrait(portrait: String, gender: Int) {
        val imageView = findViewById<SafetySimpleDraweeView>(R.id.wavy_avatar_portrait)
        imageView.setImage(portrait, gender, true)
    }

    fun setWavyAnimation(wave: SVGAVideoEntity) {
        findViewById<IKSVGAImageView>(R.id.wavy_avatar_svga).setVideoItem(wave)
    }

    // Starts the wave animation unless it is already running
    fun startAnimation() {
        if (!findViewById<IKSVGAImageView>(R.id.wavy_avatar_svga).isAnimating) {
            findViewById<IKSVGAImageView>(R.id.wavy_avatar_svga).startAnimation()
        }
    }

    // Stops the wave animation only while it is running
    fun stopAnimation() {
        if (findViewById<IKSVGAImageView>(R.id.wavy_avatar_svga).isAnimating) {
            findViewById<IKSVGAImageView>(R.id.wavy_avatar_svga).stopAnimation()
        }
    }

    fun playLooped() {
        findViewById<IKSVGAImageView>(R.id.wavy_avatar_svga).stopAnimation(true)
    }
}
