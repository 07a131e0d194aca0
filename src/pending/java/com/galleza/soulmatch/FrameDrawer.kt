/*
 * Picks the sprite frames to draw for a frame index and works out the canvas scaling for the video
 * size. Subclasses do the drawing by overriding drawFrame.
 */
package com.galleza.soulmatch

import android.graphics.Canvas
import android.widget.ImageView

open class FrameDrawer(val videoItem: AnimationVideoItem) {

    val scaler = FrameScaleInfo()

    inner class FrameHit(val name: String?, val key: String?, val frameEntity: SpriteFrame)

    /**
     * Returns one hit per layer, in layer order. Layers without an image key, without that frame,
     * or fully transparent at that frame are skipped.
     */
    fun framesAt(frameIndex: Int): List<FrameHit> {
        val list = ArrayList<FrameHit>()
        videoItem.layers.forEach { layer ->
            val frameHit = if (frameIndex in 0 until layer.frames.size) {
                layer.imageKey?.let { key ->
                    if (key.endsWith(".matte") || layer.frames[frameIndex].alpha > 0.0) {
                        FrameHit(layer.name, key, layer.frames[frameIndex])
                    } else {
                        null
                    }
                }
            } else {
                null
            }
            frameHit?.let(list::add)
        }
        return list
    }

    /**
     * Only works out the scale from canvas size, video size and scale type into scaler. Overrides
     * draw using that result.
     */
    open fun drawFrame(canvas: Canvas, frameIndex: Int, scaleType: ImageView.ScaleType) {
        scaler.calculate(canvas.width.toFloat(), canvas.height.toFloat(),
                videoItem.videoSize.width.toFloat(), videoItem.videoSize.height.toFloat(), scaleType)
    }
}
