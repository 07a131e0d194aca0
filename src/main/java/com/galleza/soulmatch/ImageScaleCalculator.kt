/*
 * Computes the per-axis scale and top-left offset at which an image is drawn inside a view under
 * an ImageView scale type. Callers run calculate and then read the properties, which keep the
 * values from the last call that passed the zero-size check.
 */
package com.galleza.soulmatch

import android.widget.ImageView
import kotlin.math.max

class ImageScaleCalculator {
	private var scale = 1f
	var fitHeight = false
		private set
	var offsetX = 0f
		private set
	var offsetY = 0f
		private set
	var scaleX = 1f
		private set
	var scaleY = 1f
		private set

	private fun reset() {
		offsetX = 0f
		offsetY = 0f
		scaleX = 1f
		scaleY = 1f
		scale = 1f
		fitHeight = false
	}

	fun calculate(
		viewWidth: Float, viewHeight: Float,
		imageWidth: Float, imageHeight: Float,
		scaleType: ImageView.ScaleType
	) {
		// A zero size returns before reset, so the previous results stay in place.
		if (viewWidth == 0f || viewHeight == 0f ||
			imageWidth == 0f || imageHeight == 0f
		) {
			return
		}
		reset()
		// Offsets that center the unscaled image; they are negative when the image is larger than
		// the view.
		val w1 = (viewWidth - imageWidth) / 2
		val h1 = (viewHeight - imageHeight) / 2
		val iRatio = imageWidth / imageHeight
		val vRatio = viewWidth / viewHeight
		// s1 fits the height to the view, s2 the width.
		val s1 = viewHeight / imageHeight
		val s2 = viewWidth / imageWidth
		when (scaleType) {
			ImageView.ScaleType.CENTER -> {
				offsetX = w1
				offsetY = h1
			}

			// Example: view 200x100, image 100x100 gives iRatio 1 < vRatio 2, so scale 2 and
			// offsetY (100 - 200) / 2 = -50, cropping top and bottom.
			ImageView.ScaleType.CENTER_CROP -> {
				if (iRatio > vRatio) {
					scale = s1
					fitHeight = false
					scaleX = s1
					scaleY = s1
					offsetX = (viewWidth - imageWidth * s1) / 2
				} else {
					scale = s2
					fitHeight = true
					scaleX = s2
					scaleY = s2
					offsetY = (viewHeight - imageHeight * s2) / 2
				}
			}
			ImageView.ScaleType.CENTER_INSIDE -> {
				// An image smaller than the view on both axes is centered at its own size and
				// never enlarged.
				if (imageWidth < viewWidth && imageHeight < viewHeight) {
					offsetX = w1
					offsetY = h1
				} else {
					if (iRatio > vRatio) {
						scale = s2
						fitHeight = true
						scaleX = s2
						scaleY = s2
						offsetY = (viewHeight - imageHeight * s2) / 2
					} else {
						scale = s1
						fitHeight = false
						scaleX = s1
						scaleY = s1
						offsetX = (viewWidth - imageWidth * s1) / 2
					}
				}
			}

			// Each axis is stretched on its own, so scaleX and scaleY may differ, and both offsets
			// stay 0.
			ImageView.ScaleType.FIT_XY -> {
				scale = max(s2, s1)
				fitHeight = s2 > s1
				scaleX = s2
				scaleY = s1
			}

			ImageView.ScaleType.FIT_CENTER -> {
				if (iRatio > vRatio) {
					scale = s2
					fitHeight = true
					scaleX = s2
					scaleY = s2
					offsetY = (viewHeight - imageHeight * s2) / 2
				} else {
					scale = s1
					fitHeight = false
					scaleX = s1
					scaleY = s1
					offsetX = (viewWidth - imageWidth * s1) / 2
				}
			}
			ImageView.ScaleType.FIT_START -> {
				if (iRatio > vRatio) {
					scale = s2
					fitHeight = true
					scaleX = s2
					scaleY = s2
				} else {
					scale = s1
					fitHeight = false
					scaleX = s1
					scaleY = s1
				}
			}
			// All spare space goes before the image, which aligns it to the bottom or the right.
			ImageView.ScaleType.FIT_END -> {
				if (iRatio > vRatio) {
					scale = s2
					fitHeight = true
					scaleX = s2
					scaleY = s2
					offsetY = viewHeight - imageHeight * s2
				} else {
					scale = s1
					fitHeight = false
					scaleX = s1
					scaleY = s1
					offsetX = viewWidth - imageWidth * s1
				}
			}

			else -> {
				// Other types, such as MATRIX, fit the width and keep both offsets at 0.
				scale = s2
				fitHeight = true
				scaleX = s2
				scaleY = s2
			}
		}
	}
}
