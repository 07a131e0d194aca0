package com.galleza.soulmatch

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/**
 * The list of gift counts shown above a gift panel's count field. It offers the counts of the gift
 * buckets (see mapBucketNumber) up to the panel's maximum, marks the current count and hands the
 * chosen one to the listener. host is the panel the popup belongs to.
 */
class GiftNumPopup(
    private val context: Context,
    val host: View,
    val isLuckyGift: Boolean
) : PopupWindow(context) {

    private var current = 1
    private var max = 1
    private var onNumSelected: ((Int) -> Unit)? = null

    init {
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    /**
     * current is the count shown now; counts above max are not offered (1 always is).
     */
    fun setRange(current: Int, max: Int): GiftNumPopup {
        this.current = current
        this.max = max
        return this
    }

    fun setOnNumSelected(listener: (Int) -> Unit): GiftNumPopup {
        onNumSelected = listener
        return this
    }

    /**
     * The counts offered, smallest first.
     */
    fun counts(): List<Int> = COUNTS.filter { it == 1 || it <= max }

    fun showAt(anchor: View) {
        val list = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
        }
        counts().asReversed().forEach { count ->
            list.addView(TextView(context).apply {
                text = count.toString()
                gravity = Gravity.CENTER
                isSelected = count == current
                setTextColor(if (count == current) Color.parseColor("#DB8CFD") else Color.parseColor("#333333"))
                setPadding(40.dpToPxInt(), 8.dpToPxInt(), 40.dpToPxInt(), 8.dpToPxInt())
                setOnClickListener {
                    onNumSelected?.invoke(count)
                    dismiss()
                }
            })
        }
        contentView = list
        list.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // Opens upwards, with its bottom on the anchor's top edge.
        showAsDropDown(anchor, 0, -(anchor.height + list.measuredHeight))
    }

    private companion object {
        val COUNTS = listOf(1, 10, 30, 99, 188, 520, 1314, 3344)
    }
}
