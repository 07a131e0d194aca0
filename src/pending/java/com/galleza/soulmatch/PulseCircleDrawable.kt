/*
 * Draws two white circles centered in its bounds that grow and fade, the second starting 500 ms
 * after the first. Each draw asks for another frame while the pulse runs or a circle is still
 * growing, and restarts both circles every 2 seconds while that lasts.
 */
package com.galleza.soulmatch

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

class PulseCircleDrawable : Drawable() {

    /**
     * start sets this and stop clears it. It only decides whether new frames keep being asked for.
     */
    private var running: Boolean = false
    /**
     * Time of the last circle reset, which the draw loop uses to restart the cycle.
     */
    private var startTime: Long = 0

    companion object {
        const val DURATION = 1000
        const val DELAYMILLS = 500

        /**
         * Radii in dp: each circle grows from 40 to 64, a growth of 24.
         */
        const val START = 40
        const val END = 64
        const val GAP = END - START

    }


    /**
     * Both circles have a start time of 0 until the first reset.
     */
    private var circle1 = TimedCircle(0L)
    private var circle2 = TimedCircle(0L)

    private val bounds = RectF()

    private val paint: Paint = Paint().apply {
        style = Paint.Style.FILL
        color = Color.WHITE
    }

    fun start() {
        if (running) {
            return
        }
        running = true
        val now = System.currentTimeMillis()
        // A new cycle begins only when both circles have finished. Otherwise start just lets the
        // draw loop continue.
        if (circle1.isFinished(now, DURATION.toLong()) && circle2.isFinished(now, DURATION.toLong())) {
            resetCircles(now)
            invalidateSelf()
        }
    }

    fun stop() {
        running = false
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        // The RectF copy gives the circle center used in draw.
        this.bounds.set(bounds)
    }

    override fun draw(canvas: Canvas) {

        val now = System.currentTimeMillis()

        val progress1 = circle1.progress(now, DURATION.toLong())
        val progress2 = circle2.progress(now, DURATION.toLong())

        // A circle is drawn only while its progress is at most 1.
        if (progress1 <= 1f) {
            // At progress 0.5, the radius is 40 + 0.5 * 24 = 52 dp and the alpha is (0.4 - 0.2) *
            // 255 = 51, going from 40% opacity down to 0.
            val radius = (START + progress1 * GAP).toFloat()
            val alpha = ((progress1 * -0.4 + 0.4) * 255).toInt()
            canvas.drawCircle(
                    bounds.centerX(),
                    bounds.centerY(),
                    radius.dpToPx(),
                    alphaPaint(alpha))
        }
        // The second circle is drawn only after its delayed start time.
        if (circle2.isAfterStart(now) && progress2 <= 1f) {
            val radius = (START + progress2 * GAP).toFloat()
            val alpha = ((progress2 * -0.4 + 0.4) * 255).toInt()
            canvas.drawCircle(
                    bounds.centerX(),
                    bounds.centerY(),
                    radius.dpToPx(),
                    alphaPaint(alpha))
        }

        if (running || (progress1 <= 1f || progress2 <= 1f)) {
            // keep draw current frame
            if (now - startTime > DURATION * 2) {
                resetCircles(System.currentTimeMillis())
            }
            invalidateSelf()
        }
    }

    /**
     * Reuses the one Paint and changes its alpha before each circle is drawn.
     */
    private fun alphaPaint(alpha: Int) = paint.apply {
        this.alpha = alpha
    }

    private fun resetCircles(now: Long) {
        startTime = now
        circle1 = TimedCircle(now)
        circle2 = TimedCircle(now + DELAYMILLS)
    }

    /**
     * Alpha and color filters from outside are ignored. Only the per-circle alpha applies.
     */
    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
