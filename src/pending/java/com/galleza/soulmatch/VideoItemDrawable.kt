/*
 * Drawable that paints one VideoItem frame through VideoItemRenderer and redraws whenever the
 * paused flag or frame index changes. release stops the sound ids held on the audio entries and
 * clears the item.
 */
package com.galleza.soulmatch

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.widget.ImageView

class VideoItemDrawable(val videoItem: VideoItem, val dynamicItem: DynamicItem): Drawable() {
    /**
     * Starts paused, so nothing is drawn until this is set to false. Assigning the current value
     * again does not invalidate.
     */
    var paused: Boolean = true
        set(value) {
            if (field == value) return
            field = value
            invalidateSelf()
        }

    var currentFrame: Int = 0
        get() {
            return field
        }
        set(value) {
            if (field == value) return
            field = value
            invalidateSelf()
        }

    var scaleType: ImageView.ScaleType = ImageView.ScaleType.MATRIX

    private val renderer = VideoItemRenderer(videoItem, dynamicItem)

    override fun draw(canvas: Canvas?) {
        // While paused, nothing is painted at all, not even the last frame.
        if (paused) return
        canvas?.let { renderer.draw(it, currentFrame, scaleType) }
    }

    fun release() {
        videoItem.audios.forEach { sprite ->
            sprite.overrideStartFrame?.let { id ->
                videoItem.soundPool?.stop(id)
            }
            sprite.overrideStartFrame = null
        }
        videoItem.clear()
    }

    /**
     * Alpha and colour filters are ignored, and the reported opacity is always transparent.
     */
    override fun setAlpha(alpha: Int) = Unit

    override fun getOpacity(): Int = PixelFormat.TRANSPARENT

    override fun setColorFilter(colorfilter: ColorFilter?) = Unit
}
