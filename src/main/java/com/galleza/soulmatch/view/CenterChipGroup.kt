/*
 * Lays out ChipGroup children in rows and centres each row horizontally. onLayout scans forward
 * from lineStart to find how many visible children fit in the content width, then places that run
 * centred. It tags each child with its row index and repeats from the next child. rowCount is
 * rebuilt on every pass and reported by getRowCount, and both spacings come from the FlowLayout
 * styleable, read once at construction.
 */
package com.galleza.soulmatch.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MarginLayoutParamsCompat
import androidx.core.view.ViewCompat
import com.galleza.soulmatch.R
import com.google.android.material.chip.ChipGroup

class CenterChipGroup @JvmOverloads constructor(
        context: Context,
        private val attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ChipGroup(context, attrs, defStyleAttr) {
    private var rowCount = 0

    private var verticalSpacing = 0

    private var horizontalSpacing = 0

    init {
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.FlowLayout, 0, 0)
        // Reads by position in the FlowLayout styleable: index 1 sets vertical spacing and index 0
        // sets horizontal spacing, so reordering that styleable would swap them.
        verticalSpacing = a.getDimensionPixelSize(1, 0)
        horizontalSpacing = a.getDimensionPixelSize(0, 0)
        a.recycle()
    }
    override fun onLayout(sizeChanged: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if (childCount == 0) {
            rowCount = 0
            return
        }
        rowCount = 0

        val isRtl = ViewCompat.getLayoutDirection(
                this) == View.LAYOUT_DIRECTION_RTL
        val startPadding = if (isRtl) paddingRight else paddingLeft
        val endPadding = if (isRtl) paddingLeft else paddingRight
        // Shadows the padding property. After each child is placed it holds that child's bottom,
        // so the next row starts below it.
        var paddingTop = paddingTop

        // Right edge of the usable content, in this view's own coordinates.
        val contentEnd = right - left - endPadding

        var curWidth: Int
        var curLeft: Int
        var curTop: Int
        var curRight: Int
        var curBottom: Int

        var lineStart = 0
        var lineEnd = 0
        while (lineStart < childCount) {
            curRight = startPadding
            curWidth = 0
            lineEnd = childCount - 1

            // measure how many children fit into the current row
            for (i in lineStart until childCount) {
                val child = getChildAt(i)
                // Gone children take no space and are tagged with row -1.
                if (child.visibility == View.GONE) {
                    child.setTag(R.id.row_index_key, -1)
                } else {

                    var startMargin = 0
                    var endMargin = 0

                    val lp = child.layoutParams

                    if (lp is ViewGroup.MarginLayoutParams) {
                        startMargin = MarginLayoutParamsCompat.getMarginStart(lp)
                        endMargin = MarginLayoutParamsCompat.getMarginEnd(lp)
                    }

                    val childRight = curRight + startMargin + child.measuredWidth

                    //wrap
                    if (!isSingleLine && childRight > contentEnd && i > lineStart) {
                        lineEnd = i - 1
                        break
                    }

                    // Right edge of the row so far, including the last child's end margin. It is
                    // used for centring.
                    curWidth = childRight + endMargin

                    //last line
                    if (i == childCount - 1) {
                        lineEnd = i
                        break
                    }
                    curRight += (startMargin + endMargin) + child.measuredWidth + horizontalSpacing
                }
            }

            // center the row horizontally; it starts below the previous row's children
            curLeft = (contentEnd - curWidth + startPadding) shr 1
            // The row top sits verticalSpacing below the bottom of the last child laid out, so the
            // first row also gets that gap above it.
            curTop = verticalSpacing + paddingTop
            rowCount ++

            for (i in lineStart..lineEnd) {
                var startMargin = 0
                var endMargin = 0

                val child = getChildAt(i)

                if (child.visibility == View.GONE) {
                    continue
                }

                val lp = child.layoutParams
                if (lp is ViewGroup.MarginLayoutParams) {
                    startMargin = MarginLayoutParamsCompat.getMarginStart(lp)
                    endMargin = MarginLayoutParamsCompat.getMarginEnd(lp)
                }

                val childLeft = curLeft + startMargin
                curRight = childLeft + child.measuredWidth

                // Zero-based row index, matching rowCount after its increment.
                child.setTag(R.id.row_index_key, rowCount - 1)

                curBottom = child.measuredHeight + curTop
                paddingTop = curBottom

                if (isRtl) {
                    // Mirrors the child's span across contentEnd for right-to-left layouts.
                    child.layout(contentEnd - curRight, curTop, contentEnd - curLeft - startMargin, curBottom)
                } else {
                    child.layout(childLeft, curTop, curRight, curBottom)
                }

                curLeft += startMargin + endMargin + child.measuredWidth + horizontalSpacing
            }

            // lineEnd is never below lineStart, so each pass advances at least one child and the
            // loop ends.
            if (lineEnd < childCount  -1) {
                lineStart = lineEnd + 1
            }
            else {
                break
            }
        }
    }

    /**
     * Value from the last onLayout pass; 0 before any layout or when there are no children.
     */
    override fun getRowCount(): Int = rowCount
}
