/*
 * A bold, centered, 16sp tab label that sets its own LinearLayout parameters: wrap-content width,
 * full parent height and a 25dp end margin. Whenever its drawable state changes, the text color is
 * set from the selected flag: soul_match_fort_color_333 when selected and
 * soul_match_fort_color_666 otherwise.
 */
package com.galleza.soulmatch.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.dpToPxInt

class UserPageTabItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : TextView(context, attrs, defStyleAttr) {

            init {

                // These parameters are set in the constructor, so they apply only if the tab is
                // added to a parent without its own parameters.
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        .apply {
                            marginEnd = 25.dpToPxInt()
                        }
                setGravity(Gravity.CENTER)
                setTypeface(Typeface.DEFAULT_BOLD)
                textSize = 16f
                includeFontPadding = false

            }

    /**
     * drawableStateChanged runs when setSelected changes the state, so switching tabs recolors the
     * text without extra calls.
     */
    override fun drawableStateChanged() {
        super.drawableStateChanged()
        if (isSelected) {
            setTextColor(resources.getColor(R.color.soul_match_fort_color_333))
        } else {
            setTextColor(resources.getColor(R.color.soul_match_fort_color_666))
        }
    }
}
