/*
 * Arranges child views left to right and wraps to a new row when the next child, margins included,
 * would pass the width inside the padding; its children come from a TagProvider adapter. onMeasure
 * records each row's top offset in lineStarts and the index of its last child in lineEnds, and
 * onLayout reads both lists back to position the children. While attached it observes the provider
 * and rebuilds all children on each change.
 */
package com.galleza.soulmatch.view

import android.content.Context
import android.database.DataSetObservable
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Adapter
import kotlin.math.max

class FlowTagLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attributeSet, defStyleAttr), View.OnAttachStateChangeListener {

    private var viewProvider: TagProvider? = null
    /**
     * Row tops relative to paddingTop, written by onMeasure; entry n belongs to the same row as
     * entry n of lineEnds.
     */
    private val lineStarts = ArrayList<Int>()
    /**
     * Ascending index of each row's last child, written by onMeasure.
     */
    private val lineEnds = ArrayList<Int>()
    /**
     * A single lazy instance, so the object registered on attach is the same one unregistered on
     * detach.
     */
    private val observable by lazy {
        object : DataSetObserver() {
            override fun onChanged() {
                viewProvider ?: return
                // All children are dropped and rebuilt; getView is given no convertView, so views
                // are not recycled.
                removeAllViewsInLayout()
                for (i in 0 until viewProvider!!.count) {
                    val view = viewProvider!!.getView(i, null, this@FlowTagLayout)
                    val lp = view.layoutParams ?: generateDefaultLayoutParams()
                    // Adding in layout skips a layout request per child; one requestLayout follows
                    // the loop.
                    addViewInLayout(view, i, lp, true)
                }
                requestLayout()
            }

            override fun onInvalidated() {
            }
        }
    }

    init {
        addOnAttachStateChangeListener(this)
    }

    override fun onViewAttachedToWindow(v: View) {
        viewProvider?.run {
            registerDataSetObserver(observable)
            notifyDataChanged()
        }
    }

    override fun onViewDetachedFromWindow(v: View) {
        viewProvider?.run {
            notifyDataInvalidated()
            unregisterDataSetObserver(observable)
        }
    }

    /**
     * These three overrides give children MarginLayoutParams, which onMeasure and onLayout cast
     * each child's params to.
     */
    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        return MarginLayoutParams(context, attrs)
    }

    override fun generateDefaultLayoutParams(): LayoutParams {
        return MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams {
        return MarginLayoutParams(p)
    }

    /**
     * Example: with 100 px inside the padding and children 40, 50 and 30 wide and 20, 30 and 25
     * high with margins, row 0 holds the first two (90 by 30); the third wraps, so lineStarts
     * becomes [0, 30], lineEnds becomes [1, 2], and the content measures 90 by 55.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var sizeWidth = MeasureSpec.getSize(widthMeasureSpec)
        val modeWidth = MeasureSpec.getMode(widthMeasureSpec)
        val sizeHeight = MeasureSpec.getSize(heightMeasureSpec)

        val modeHeight = MeasureSpec.getMode(heightMeasureSpec)
        var totalWidth = 0 // 子组价总宽高
        var totalHeight = 0
        var lineWidth = 0 // 一行
        var lineHeight = 0
        lineStarts.clear()
        lineEnds.clear()
        val count = childCount
        for (i in 0 until count) {
            val child = getChildAt(i)
            // If the last child is gone, the open row is added to the totals here, since the check
            // at the loop's end is skipped.
            if (child.visibility == GONE) {
                if (i == count - 1) {
                    totalWidth = max(lineWidth, totalWidth)
                    totalHeight += lineHeight
                }
                continue
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            val lp = child.layoutParams as MarginLayoutParams
            val childWidth = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val childHeight = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // A wrap closes the current row: its top and last index are saved before totalHeight
            // grows, and this child opens the next row.
            if ((lineWidth + childWidth) > (sizeWidth - paddingLeft - paddingRight)) {
                lineStarts.add(totalHeight)
                lineEnds.add(i - 1)
                totalWidth = max(totalWidth, lineWidth)
                totalHeight += lineHeight
                lineHeight = childHeight
                lineWidth = childWidth
            } else {
                lineWidth += childWidth
                lineHeight = max(lineHeight, childHeight)
            }
            if (i == count - 1) {
                totalWidth = max(lineWidth, totalWidth)
                totalHeight += lineHeight
            }
        }
        // Records the last row, whose top is the total height minus its own height.
        lineStarts.add(totalHeight - lineHeight)
        lineEnds.add(count - 1)
        setMeasuredDimension(
            if (modeWidth == MeasureSpec.EXACTLY) sizeWidth else totalWidth + paddingLeft + paddingRight,
            if (modeHeight == MeasureSpec.EXACTLY) sizeHeight else totalHeight + paddingTop + paddingBottom
        )
    }

    private fun isLineEnd(childIndex: Int): Boolean {
        if (lineEnds.isEmpty()) return false
        if (childIndex == childCount - 1) return true
        return lineEnds.contains(childIndex)
    }

    /**
     * Returns the first row whose last index is at or past the child, which is the row holding it,
     * or -1 if none is.
     */
    private fun findLineIndex(childIndex: Int): Int {
        if (lineEnds.isEmpty()) return -1

        var index = 0
        for (lineEnd in lineEnds) {
            if (lineEnd >= childIndex) {
                return index
            }
            index++
        }
        return -1
    }

    private fun getLineTop(childIndex: Int): Int {
        if (lineStarts.isEmpty()) return 0
        val lineIndex = findLineIndex(childIndex)
        if (lineIndex < 0 || lineIndex >= lineStarts.size) return 0
        return lineStarts[lineIndex]
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var childLeft = paddingLeft
        val count = childCount
        for (i in 0 until count) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            val top = paddingTop + getLineTop(i)
            val left = lp.leftMargin + childLeft
            child.layout(
                left,
                lp.topMargin + top,
                left + child.measuredWidth,
                top + lp.topMargin + child.measuredHeight
            )
            if (isLineEnd(i)) {
                childLeft = paddingLeft
            } else {
                childLeft += child.measuredWidth + lp.leftMargin + lp.rightMargin
            }
        }
    }

    /**
     * Throws IllegalStateException on a second call; the observer is registered only on the next
     * attach.
     */
    fun setTagProvider(provider: TagProvider) {
        check(viewProvider == null) {
            "view provider can only be set once."
        }
        viewProvider = provider
    }

    /**
     * Adapter base with its own observer list; subclasses call notifyDataChanged to make the
     * layout rebuild its children.
     */
    abstract class TagProvider : Adapter {

        private val observers = DataSetObservable()

        override fun registerDataSetObserver(observer: DataSetObserver?) {
            observers.registerObserver(observer)
        }

        override fun unregisterDataSetObserver(observer: DataSetObserver?) {
            observers.unregisterObserver(observer)
        }

        fun notifyDataChanged() {
            observers.notifyChanged()
        }

        fun notifyDataInvalidated() {
            observers.notifyInvalidated()
        }

    }

}
