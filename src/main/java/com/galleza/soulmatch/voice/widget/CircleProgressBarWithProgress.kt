/*
 * Draws a circular progress ring: a full circle in the background colour, then a clockwise arc in
 * the foreground colour sized by progress/max. The stroke width and both colours come from XML
 * attributes, with built-in defaults. onSizeChanged sets the arc bounds, and onDraw falls back to
 * computing them if it runs first.
 */
package com.galleza.soulmatch.voice.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ProgressBar
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.R
import com.galleza.soulmatch.dpToPxInt

class CircleProgressBarWithProgress : ProgressBar {

	/**
	 * A single Paint serves both arcs, so onDraw sets its colour before each drawArc call.
	 */
	lateinit var _paint: Paint
	private var strokeWidth = 2.dpToPxInt

	private var backgroundColor = Color.parseColor("#4DFFFFFF")
	private var foregroundColor = Color.WHITE

	var _bar: RectF? = null

	constructor(context: Context) : super(context) {
		initAttributes(context, null)
	}

	constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
		initAttributes(context, attrs)
	}

	constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
		initAttributes(context, attrs)
	}

	private fun initAttributes(context: Context, attrs: AttributeSet?) {
		attrs?.let {
			with(context.obtainStyledAttributes(it, R.styleable.CircleProgressBarWithProgress)) {
				// Attributes are read by raw index, so each default applies only when that
				// attribute is absent.
				strokeWidth = getDimensionPixelOffset(2, 2.dpToPxInt)
				backgroundColor = getColor(0, Color.parseColor("#4DFFFFFF"))
				foregroundColor = getColor(1, Color.WHITE)
				recycle()
			}
		}
		AppLog.debug("_width=$strokeWidth, _background=$backgroundColor, _foreground=$foregroundColor")

		_paint = Paint(Paint.ANTI_ALIAS_FLAG)
		with(_paint) {
			isAntiAlias = true
			strokeWidth = this@CircleProgressBarWithProgress.strokeWidth.toFloat()
			style = Paint.Style.STROKE
			color = backgroundColor
			strokeCap = Paint.Cap.ROUND
		}
	}

	/**
	 * Bounds are rebuilt only for a real, non-zero size change, so repeated layout passes at the
	 * same size keep the existing RectF.
	 */
	override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
		super.onSizeChanged(w, h, oldw, oldh)
		if (w > 0 && h > 0 && (w != oldw || h != oldh)) {
			updateBounds(w, h)
		}
	}

	// Insets the arc by half the stroke so it is not clipped at the edges.
	private fun updateBounds(w: Int, h: Int) {
		// Example: with a 6px stroke and a 100x100 view, the rect runs from 3 to 97, and the
		// centred stroke then covers 0 to 100.
		val halfWidth = strokeWidth / 2f
		_bar = RectF(halfWidth, halfWidth, w - halfWidth, h - halfWidth)
	}

	/**
	 * super.onDraw is not called, so the ProgressBar's own drawables never appear; only these two
	 * arcs are drawn.
	 */
	override fun onDraw(canvas: Canvas?) {
		if (_bar == null) updateBounds(width, height)
		_paint.color = backgroundColor
		canvas?.drawArc(_bar!!, 0f, 360f, false, _paint)

		_paint.color = foregroundColor
		val fraction = progress.toFloat() / max
		_paint.style = Paint.Style.STROKE
		// The arc starts at -90°, which is twelve o'clock. For example, progress 25 of max 100
		// gives a fraction of 0.25 and a 90° sweep to three o'clock.
		canvas?.drawArc(_bar!!, -90f, fraction * 360f, false, _paint)
	}
}
