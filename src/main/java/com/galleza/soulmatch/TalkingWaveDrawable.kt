package com.galleza.soulmatch

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.SystemClock

/**
 * The "is talking" wave of a link call: while running, rings grow from the centre to the edge of
 * the bounds and fade out as they grow; stopped, nothing is drawn.
 */
class TalkingWaveDrawable : Drawable(), Animatable {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
    }

    private var running = false
    private var startTime = 0L

    override fun start() {
        if (running) return
        running = true
        startTime = SystemClock.uptimeMillis()
        invalidateSelf()
    }

    override fun stop() {
        if (!running) return
        running = false
        invalidateSelf()
    }

    override fun isRunning(): Boolean = running

    override fun draw(canvas: Canvas) {
        if (!running || bounds.isEmpty) return
        val maxRadius = minOf(bounds.width(), bounds.height()) / 2f
        paint.strokeWidth = maxRadius / 16f
        val elapsed = SystemClock.uptimeMillis() - startTime
        // RINGS rings, each PERIOD ms from the centre to the edge, spread evenly over one period.
        for (i in 0 until RINGS) {
            val progress = ((elapsed + i * PERIOD / RINGS) % PERIOD) / PERIOD.toFloat()
            paint.alpha = ((1f - progress) * 255).toInt()
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), maxRadius * progress, paint)
        }
        invalidateSelf()
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    private companion object {
        const val RINGS = 3
        const val PERIOD = 1500L
    }
}
