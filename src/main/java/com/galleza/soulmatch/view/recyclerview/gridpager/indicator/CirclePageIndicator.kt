/*
 * Draws a row or column of page dots for a RecyclerView-backed pager: one outlined or filled dot
 * per page, plus a solid dot over the current page. The recycler, current page and page count come
 * from BasePageIndicator, and this class turns them into geometry. Styling is read from XML
 * attributes in init, falling back to resource defaults. Each setter redraws, and orientation also
 * remeasures because it swaps which measure spec sizes the long axis. onMeasure sizes the long
 * axis from page count, radius and spacing, and onDraw lays the dots out along it with the same
 * spacing.
 */
package com.galleza.soulmatch.view.recyclerview.gridpager.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.LinearLayout.HORIZONTAL
import android.widget.LinearLayout.VERTICAL
import com.galleza.soulmatch.R

class CirclePageIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : BasePageIndicator(context, attrs, defStyle) {

    /**
     * Fill for every page dot, drawn before its outline.
     */
    private val pagePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Outline ring for every page dot, drawn only when its stroke width is above zero.
     */
    private val strokePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Solid dot drawn last, over the current page.
     */
    private val fillPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    var radius: Float = 0.0f
        set(radius) {
            field = radius
            invalidate()
        }
    var snap: Boolean = false
        set(snap) {
            field = snap
            invalidate()
        }
    /**
     * Distance between the centres of neighbouring dots, not the gap between their edges.
     */
    var margin: Float = 0.0f
        set(margin) {
            field = margin
            invalidate()
        }
    var centered: Boolean = false
        set(centered) {
            field = centered
            invalidate()
        }
    /**
     * Only LinearLayout HORIZONTAL or VERTICAL are accepted, and any other value makes require
     * throw IllegalArgumentException. A change remeasures rather than only redrawing, because
     * onMeasure swaps its specs by axis.
     */
    var orientation: Int = 0
        set(orientation) {
            require(!(orientation != HORIZONTAL && orientation != VERTICAL)) {
                "Orientation must be either HORIZONTAL or VERTICAL."
            }
            field = orientation
            requestLayout()
        }
    var pageColor: Int
        get() = pagePaint.color
        set(pageColor) {
            pagePaint.color = pageColor
            invalidate()
        }
    var fillColor: Int
        get() = fillPaint.color
        set(fillColor) {
            fillPaint.color = fillColor
            invalidate()
        }
    var strokeWidth: Float
        get() = strokePaint.strokeWidth
        set(strokeWidth) {
            strokePaint.strokeWidth = strokeWidth
            invalidate()
        }
    var strokeColor: Int
        get() = strokePaint.color
        set(strokeColor) {
            strokePaint.color = strokeColor
            invalidate()
        }

    /**
     * Each styled attribute wins over its resource default. The assignments to centered,
     * orientation, radius, margin and snap go through their setters, so they also invalidate or
     * request layout.
     */
    init {
        val res = resources

        // Load defaults from resources
        val defaultPageColor = res.getColor(R.color.default_circle_indicator_page_color)
        val defaultFillColor = res.getColor(R.color.default_circle_indicator_fill_color)
        val defaultOrientation = res.getInteger(R.integer.default_circle_indicator_orientation)
        val defaultStrokeColor = res.getColor(R.color.default_circle_indicator_stroke_color)
        val defaultStrokeWidth = res.getDimension(R.dimen.default_circle_indicator_stroke_width)
        val defaultRadius = res.getDimension(R.dimen.default_circle_indicator_radius)
        val defaultCentered = res.getBoolean(R.bool.default_circle_indicator_centered)
        val defaultSnap = res.getBoolean(R.bool.default_circle_indicator_snap)

        // Retrieve styles attributes
        val a = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator, defStyle, 0)
        centered = a.getBoolean(R.styleable.CirclePageIndicator_rvc_centered, defaultCentered)
        orientation = a.getInt(R.styleable.CirclePageIndicator_android_orientation, defaultOrientation)

        pagePaint.style = Paint.Style.FILL
        pagePaint.color = a.getColor(R.styleable.CirclePageIndicator_rvc_pageColor, defaultPageColor)

        strokePaint.style = Paint.Style.STROKE
        strokePaint.color = a.getColor(R.styleable.CirclePageIndicator_rvc_strokeColor, defaultStrokeColor)
        strokePaint.strokeWidth =
            a.getDimension(R.styleable.CirclePageIndicator_rvc_strokeWidth, defaultStrokeWidth)

        fillPaint.style = Paint.Style.FILL
        fillPaint.color = a.getColor(R.styleable.CirclePageIndicator_rvc_fillColor, defaultFillColor)

        radius = a.getDimension(R.styleable.CirclePageIndicator_rvc_radius, defaultRadius)
        margin = a.getDimension(R.styleable.CirclePageIndicator_rvc_margin, 0f)
        // A missing or non-positive margin puts centres three radii apart: radius 4 px gives 12
        // px, which leaves a 4 px gap between dot edges.
        if (margin <= 0) {
            margin = radius * 3
        }
        snap = a.getBoolean(R.styleable.CirclePageIndicator_rvc_snap, defaultSnap)

        val background = a.getDrawable(R.styleable.CirclePageIndicator_android_background)
        background?.also { this.background = it }

        a.recycle()
    }

    protected override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (mRecyclerView == null) {
            return
        }

        val count = getPageCount()
        if (count == 0) {
            return
        }

        // A current page past the end is moved to the last page, and nothing is drawn in this
        // pass.
        if (mCurrentPage >= count) {
            setCurrentItem(count - 1)
            return
        }

        val longSize: Int
        val longPaddingBefore: Int
        val longPaddingAfter: Int
        val shortPaddingBefore: Int
        // Maps the two axes onto long (along the dots) and short (across them), so the drawing
        // below is written once for both orientations.
        if (orientation == HORIZONTAL) {
            longSize = width
            longPaddingBefore = paddingLeft
            longPaddingAfter = paddingRight
            shortPaddingBefore = paddingTop
        } else {
            longSize = height
            longPaddingBefore = paddingTop
            longPaddingAfter = paddingBottom
            shortPaddingBefore = paddingLeft
        }

        val threeRadius = radius
        // Dot centres sit one radius in from the padding on both axes.
        val shortOffset = shortPaddingBefore + threeRadius
        var longOffset = longPaddingBefore + threeRadius
        // Shifts the row by half the free length minus half of count times margin. With width 200,
        // no padding, radius 4, margin 12 and 5 pages, longOffset = 4 + 100 - 30 = 74, so the
        // centres fall at 74, 86, 98, 110 and 122.
        if (centered) {
            longOffset += (longSize - longPaddingBefore - longPaddingAfter) / 2.0f - count * margin / 2.0f
        }

        var dX: Float
        var dY: Float

        // Shrinks the fill by half the stroke so it stays inside the ring, which is centred on
        // radius; radius 6 and stroke 2 give a fill radius of 5.
        val pageFillRadius = if (strokePaint.strokeWidth > 0) {
            radius - strokePaint.strokeWidth / 2.0f
        } else {
            radius
        }

        //Draw stroked circles
        for (iLoop in 0..<count) {
            val drawLong = longOffset + (iLoop * margin)
            if (orientation == HORIZONTAL) {
                dX = drawLong
                dY = shortOffset
            } else {
                dX = shortOffset
                dY = drawLong
            }
            // Only paint fill if not completely transparent
            if (pagePaint.alpha > 0) {
                canvas.drawCircle(dX, dY, pageFillRadius, pagePaint)
            }

            // Only paint stroke if a stroke width was non-zero
            if (pageFillRadius != radius) {
                canvas.drawCircle(dX, dY, radius, strokePaint)
            }
        }

        //Draw the filled circle at the current page
        val cx: Float = mCurrentPage * margin
        longOffset += cx

        if (orientation == HORIZONTAL) {
            dX = longOffset
            dY = shortOffset
        } else {
            dX = shortOffset
            dY = longOffset
        }
        // Drawn at full radius on top, covering that page's fill and outline.
        canvas.drawCircle(dX, dY, radius, fillPaint)
    }

    protected override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // For VERTICAL, measureWidth computes the long side from the height spec, and
        // measureHeight computes the thin side from the width spec.
        if (this.orientation == HORIZONTAL) {
            setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec))
        } else {
            setMeasuredDimension(measureHeight(widthMeasureSpec), measureWidth(heightMeasureSpec))
        }
    }

    /**
     * Determines the width of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The width of the view, honoring constraints from measureSpec
     */
    private fun measureWidth(measureSpec: Int): Int {
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)

        // Without an attached RecyclerView, the spec size is used as is, whatever its mode.
        val targetWidth = mRecyclerView?.let {
            if (specMode == MeasureSpec.EXACTLY) {
                specSize
            } else {
                // The desired length is two radii plus (count - 1) spacings plus padding, plus 1
                // before truncating. Radius 4, margin 12, 5 pages and no padding give 8 + 48 + 1 =
                // 57, which an AT_MOST of 40 cuts to 40.
                val count: Int = getPageCount()
                //Calculate the width according the views count
                val desired = (paddingLeft + paddingRight + (2 * radius) + (count - 1) * margin + 1).toInt()
                //Respect AT_MOST value if that was what is called for by measureSpec
                if (specMode == MeasureSpec.AT_MOST) {
                    desired.coerceAtMost(specSize)
                } else {
                    desired
                }
            }
        } ?: specSize
        return targetWidth
    }

    /**
     * Determines the height of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The height of the view, honoring constraints from measureSpec
     */
    private fun measureHeight(measureSpec: Int): Int {
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)

        // The thin side needs one dot's diameter plus padding plus 1: radius 4 with no padding
        // gives 9, capped only under AT_MOST.
        if (specMode == MeasureSpec.EXACTLY) {
            //We were told how big to be
            return specSize
        } else {
            //Measure the height
            var desired: Int = (2 * radius + paddingTop + paddingBottom + 1).toInt()
            //Respect AT_MOST value if that was what is called for by measureSpec
            if (specMode == MeasureSpec.AT_MOST) {
                desired = desired.coerceAtMost(specSize)
            }
            return desired
        }
    }

}
