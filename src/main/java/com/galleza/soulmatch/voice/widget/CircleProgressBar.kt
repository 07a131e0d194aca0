/*
 * Draws a circular timer made of four parts: a full track ring, an optional short marker at an
 * anchor position, a filled rounded square in the middle, and a progress arc running clockwise
 * from the top. The anchor, progress and max values come from XML attributes in init. They can be
 * changed at run time through setupProgressbarInTime and setProgressInTime, and both request a
 * redraw. A single Paint serves every draw call, with its color and style switched between calls.
 * The ring bounds are kept in _bar, which is built on a size change or on the first draw.
 */
package com.galleza.soulmatch.voice.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ProgressBar
import com.galleza.soulmatch.R
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.dpToPx
import com.galleza.soulmatch.dpToPxInt

class CircleProgressBar : ProgressBar {

    private var progress = 0f
    private var anchor = 0f
    private var max = 15f
    /**
     * Inner square, 30dp on each side; updateArcBounds only moves it and never resizes it.
     */
    var _rect = RectF(0f, 0f, 30f.dpToPx(), 30f.dpToPx())
    var _bar: RectF? = null
    lateinit var _paint: Paint

    private var strokeWidth = 5.dpToPxInt()
    private var trackColor = Color.parseColor("#4DFFFFFF")
    private var innerColor = Color.WHITE
    private var progressColor = Color.parseColor("#80FFFFFF")
    private var progressWidth = 5f

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            // Attributes are read by index into the styleable array, and a missing attribute keeps
            // the default passed with it.
            val ta = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar)
            strokeWidth = ta.getDimensionPixelOffset(7,
                    5.dpToPxInt())
            trackColor = ta.getColor(3,
                    Color.parseColor("#4DFFFFFF"))
            innerColor = ta.getColor(4, Color.WHITE)

            max = ta.getInt(5, 15).toFloat()
            anchor = ta.getInt(0, 0).toFloat()
            // The marker color and width are read only when an anchor is set, because onDraw draws
            // the marker only in that case.
            if (anchor > 0) {
                progressColor = ta.getInt(2,
                        Color.parseColor("#80FFFFFF"))
                progressWidth = ta.getInt(1, 5).toFloat()
            }
            progress = ta.getInt(6, 0).toFloat()
            ta.recycle()
        }

        AppLog.debug("_width=$strokeWidth, _max=$max, _anchor=$anchor, _progress=$progress")
        _paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isAntiAlias = true
            strokeWidth = this@CircleProgressBar.strokeWidth.toFloat()
            style = Paint.Style.STROKE
            color = this@CircleProgressBar.trackColor
            strokeCap = Paint.Cap.ROUND
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Bounds are recomputed when the width or the height changes. If _bar is still null,
        // onDraw builds it.
        if (w > 0 && h > 0 && (w != oldw || h != oldh)) {
            updateArcBounds(w, h)
        }
    }

    /**
     * Stores anchor and max and leaves progress unchanged; postInvalidate lets this be called off
     * the UI thread.
     */
    fun setupProgressbarInTime(anchor: Float, max: Float) {
        this.anchor = anchor
        this.max = max
        postInvalidate()
    }

    fun setProgressInTime(progress: Float) {
        // Values outside 0 to max are logged and dropped, keeping the old progress: with max 15,
        // both 16f and -1f change nothing.
        if (progress < 0 || progress > max) {
            AppLog.debug("setProgressInTime with an error value:$progress")
            return
        }
        this.progress = progress
        postInvalidate()
    }

    fun getProgressInTime() = progress

    private fun updateArcBounds(w: Int, h: Int) {
        // Inset by half the stroke so the ring's stroke stays inside the view: a 10px stroke in a
        // 100x100 view gives bounds from 5 to 95.
        val padding = strokeWidth / 2f
        _bar = RectF(padding, padding, w - padding, h - padding)
        // Center the inner rounded square in the view
        _rect.offsetTo((width - _rect.width()) / 2, (height - _rect.height()) / 2)
    }

    override fun onDraw(canvas: Canvas?) {
        // Builds the bounds on the first draw when onSizeChanged has not already done so.
        if (_bar == null) {
            updateArcBounds(width, height)
        }

        _paint.color = trackColor
        canvas?.drawArc(_bar!!, 0f, 360f, false, _paint)

        // Short marker arc at the anchor position
        if (anchor > 0) {
            _paint.color = progressColor
            // anchor/max is the fraction of a turn. With anchor 5 and max 15 the marker is
            // centered 120 degrees clockwise from the top, and with the default width 5 it is
            // drawn from canvas angle 27.5 to 32.5.
            val sweepAngle = anchor / max
            canvas?.drawArc(_bar!!, 360f * sweepAngle - 90f - progressWidth / 2, progressWidth, false, _paint)
        }


        _paint.color = innerColor
        // The style is switched to fill for the square and set back to STROKE below. The next
        // onDraw relies on this for its track ring, because only the color is reset at the start.
        _paint.style = Paint.Style.FILL_AND_STROKE
        canvas?.drawRoundRect(_rect,
                3f.dpToPx(), 3f.dpToPx(), _paint)

        val sweepAngle = progress / max
        _paint.style = Paint.Style.STROKE
        // Progress arc in innerColor, starting at the top (-90): progress 7.5 of max 15 sweeps 180
        // degrees, down to the bottom.
        canvas?.drawArc(_bar!!, -90f, 360f * sweepAngle, false, _paint)
    }
}
