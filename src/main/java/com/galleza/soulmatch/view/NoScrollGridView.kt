package com.galleza.soulmatch.view

import android.content.Context
import android.util.AttributeSet
import android.widget.GridView

/**
 * A grid that shows all its cells and does not scroll itself (the feed's image grid inside a
 * list row): it measures to the full height of its rows.
 */
class NoScrollGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GridView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val expandSpec = MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, expandSpec)
    }
}
