/*
 * A ViewGroup that sizes itself to its first child and, after every measure, pushes that size into
 * its own layout params through WindowManager.updateViewLayout. It therefore needs to be a view
 * added to a window through WindowManager. With no child it shrinks to 1x1 pixel. Otherwise it
 * measures the child against the screen size and places it at the top-left corner.
 */
package com.galleza.soulmatch

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

class DragViewWrapper @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : ViewGroup(context, attributeSet, defStyle) {
    private val windowManager =
        context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    private fun updateLayoutParams(params: ViewGroup.LayoutParams) {
        windowManager.updateViewLayout(this, params)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (childCount == 0) {
            setMeasuredDimension(1, 1)
            layoutParams.width = 1
            layoutParams.height = 1
            updateLayoutParams(layoutParams)
            return
        }


        // Only the first child is measured and laid out; any further children are ignored.
        val child = getChildAt(0)
        // MATCH_PARENT gets exactly the screen size and a fixed size gets exactly that size;
        // any other width is capped at the screen size.
        val widthMode =
            if (child.layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT || child.layoutParams.width >= 0) MeasureSpec.EXACTLY else MeasureSpec.AT_MOST
        val heightMode =
            if (child.layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT || child.layoutParams.height >= 0) MeasureSpec.EXACTLY else MeasureSpec.AT_MOST
        child.measure(
            MeasureSpec.makeMeasureSpec(
                if (child.layoutParams.width >= 0) child.layoutParams.width else ScreenUtils.getScreenWidth(context),
                widthMode
            ),
            MeasureSpec.makeMeasureSpec(
                if (child.layoutParams.height >= 0) child.layoutParams.height else DisplayUtil.getScreenHeight(context),
                heightMode
            )
        )

        setMeasuredDimension(child.measuredWidth, child.measuredHeight)
        layoutParams.width = child.measuredWidth
        layoutParams.height = child.measuredHeight
        updateLayoutParams(layoutParams)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The child is repositioned only when this view's bounds changed; its size comes from the
        // preceding onMeasure.
        if (changed && childCount != 0) {
            val child = getChildAt(0)
            child.layout(0, 0, child.measuredWidth, child.measuredHeight)
        }
    }
}
