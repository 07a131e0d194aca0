/*
 * Shows an image scaled to cover the whole padded area without distortion, keeping the top-left
 * corner and cropping whatever overflows. The scale type is pinned to MATRIX, and setFrame
 * recomputes the image matrix on every layout before the frame is applied.
 */
package com.quavatro.ingkee.common.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * ImageView that scales its drawable to fill the view, anchored at the top-left corner.
 */
class TopCropImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    init {
        // The image matrix is only honored in MATRIX mode.
        scaleType = ScaleType.MATRIX
    }

    /**
     * Ignores the requested type so callers cannot switch off the custom matrix.
     */
    override fun setScaleType(scaleType: ScaleType?) {
        super.setScaleType(ScaleType.MATRIX)
    }

    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        val viewWidth = (r - l) - paddingLeft - paddingRight
        val viewHeight = (b - t) - paddingTop - paddingBottom
        // With no drawable there is nothing to scale.
        val drawable = this.drawable ?: return super.setFrame(l, t, r, b)
        val drawableWidth = drawable.intrinsicWidth
        val drawableHeight = drawable.intrinsicHeight
        var scale: Float
        // Picks the larger ratio so both sides cover the view: for a 200x100 drawable in a 300x300
        // view, 60000 > 30000 gives scale 3, making 600x300 and cropping the right side.
        if (drawableWidth * viewHeight > drawableHeight * viewWidth) {
            scale = viewHeight.toFloat() / drawableHeight.toFloat();
        } else {
            scale = viewWidth.toFloat() / drawableWidth.toFloat();
        }
        // No translation is set, so the image stays anchored top-left.
        matrix.setScale(scale, scale);
        imageMatrix = matrix
        return super.setFrame(l, t, r, b)
    }
}
