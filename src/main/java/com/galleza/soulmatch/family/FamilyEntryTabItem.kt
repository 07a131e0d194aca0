/*
 * Builds a single-line bold text tab whose size follows its selected state: 18sp when selected and
 * 13sp otherwise. The init block sets its own LinearLayout params (wrap-content width,
 * match-parent height, end and bottom margins), so its parent is expected to be a LinearLayout.
 */
package com.galleza.soulmatch.family

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.dpToPxInt

class FamilyEntryTabItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ).apply {
            marginEnd = 40.dpToPxInt()
            bottomMargin = 6.dpToPxInt()
        }
        setTextColor(resources.getColor(R.color.inke_color_100))
        // Bottom gravity keeps 18sp and 13sp labels aligned along the same bottom edge.
        gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        typeface = Typeface.DEFAULT_BOLD
        includeFontPadding = false
        maxLines = 1
        isSingleLine = true
    }
    /**
     * This runs on each drawable state change, including after setSelected, so toggling selection
     * resizes the text; the float textSize setter uses sp.
     */
    override fun drawableStateChanged() {
        super.drawableStateChanged()
        val textSize = if (isSelected) 18f else 13f
        this.textSize = textSize
    }
}
