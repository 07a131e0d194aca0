/*
 * A SeekBar that shows its progress as a whole-number percentage above the thumb. onMeasure adds
 * room for the text and limits the track to its intrinsic height. onDraw moves the bar down, draws
 * it, and then draws the label in the space above.
 */
package com.galleza.soulmatch.voice.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar
import com.galleza.soulmatch.R
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.roundToInt

class TextableSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatSeekBar(context, attrs, defStyleAttr) {

	private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
	private val textHeight by lazy { resources.getDimension(R.dimen.dimens_sp_12) }
	/**
	 * Read lazily, after init has set textSize, so the descent matches the 12sp text.
	 */
	private val descent by lazy { paint.fontMetrics.descent }
	/**
	 * Set in onMeasure when the track drawable is clamped and read in onDraw to choose the offset.
	 * It is never reset.
	 */
	private val heightAdjusted = AtomicBoolean(false)

	init {
		paint.apply {
			color = resources.getColor(R.color.soul_match_fort_color_333)
			textSize = textHeight
			textAlign = Paint.Align.CENTER
		}
	}

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec)
		// Reserve room above the bar for the percentage text.
		setMeasuredDimension(measuredWidth, measuredHeight + textHeight.roundToInt() + descent.roundToInt())
		val bounds = progressDrawable.bounds
		val intrinsicHeight = progressDrawable.intrinsicHeight
		if (intrinsicHeight > 0) {
			if (bounds.height() > intrinsicHeight) {
				// The top is kept and the bottom is pulled up, so a tall track is cut to its
				// intrinsic height.
				progressDrawable.setBounds(bounds.left, bounds.top, bounds.right, bounds.top + intrinsicHeight)
				heightAdjusted.set(true)
			}
		}
		postInvalidate()
	}

	override fun onDraw(canvas: Canvas?) {
		val save = canvas?.save() ?: 0
		if (heightAdjusted.get()) {
			// A clamped track moves down by the full text band; otherwise it moves by half of it.
			canvas?.translate(0f, descent + textHeight)
		} else {
			canvas?.translate(0f, (descent + textHeight) / 2)
		}
		super.onDraw(canvas)
		// The canvas is restored before the label is drawn, so the text sits in the reserved band
		// and not on the shifted bar.
		canvas?.restoreToCount(save)
		canvas?.let {
			// For example, progress 30 of max 100 gives p = 0.3. The text "30" is centred at
			// paddingStart plus 0.3 of the content width, with its baseline at textHeight.
			val p = progress * 1.0f / max
			it.drawText(
					"${(p * 100).roundToInt()}",
					paddingStart + ((width - paddingStart - paddingEnd) * p).toFloat(),
					textHeight,
					paint
			)
		}
	}
}
