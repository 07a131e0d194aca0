/*
 * A fixed-width tab that inflates a text label and a red-dot image, with the dot hidden at first,
 * and restyles the label whenever the view's own selected state changes.
 */
package com.galleza.soulmatch.message

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.galleza.soulmatch.R
import com.galleza.soulmatch.dpToPxInt

class MessageTabItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Tab width is 58 dp rounded to whole pixels, used as the fixed layout width below.
     */
    private val len = 58.dpToPxInt()
    private val tabText: TextView
    private val redPoint: ImageView

    init {
        // These are LinearLayout params, so the tab is meant to sit in a LinearLayout: it fills
        // the parent's height and leaves 13 dp after each tab.
        layoutParams = LinearLayout.LayoutParams(len, LinearLayout.LayoutParams.MATCH_PARENT).also {
            it.marginEnd = 13.dpToPxInt()
            it.bottomMargin = 5.dpToPxInt()
        }

        View.inflate(context, R.layout.item_standard_tab, this)
        tabText = findViewById(R.id.timelineTabText)
        redPoint = findViewById(R.id.timelineTabRedPoint)
        // INVISIBLE rather than GONE keeps the dot's space reserved in the layout.
        redPoint.visibility = View.INVISIBLE
    }


    fun setText(text: String) {
        tabText.text = text
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        // Selection state of the tab item itself drives the text style
        tabText.textSize = if (isSelected) {
            tabText.setTextColor(resources.getColor(R.color.inke_color_100))
            22f
        } else {
            tabText.setTextColor(resources.getColor(R.color.inke_color_72))
            18f
        }
    }
}
