/*
 * A selectable tab cell that inflates its own layout and restyles itself whenever its drawable
 * state changes. When selected, it shows its background image and black text. Otherwise the image
 * is hidden but keeps its space, and the text turns grey.
 */
package com.galleza.soulmatch.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.galleza.soulmatch.R

class VoiceCardFeedTabItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        View.inflate(context, R.layout.item_voice_card_feed_tab, this)
        // This is set during construction, so the width wraps the content and the height fills a
        // LinearLayout parent; a parent that adds the view with its own params replaces these.
        layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
    }

    fun setBackgroundRes(backgroundRes: Int) {
        // Zero is treated as "no resource", so the current background image stays as it is.
        if (backgroundRes == 0) {
            return
        }
        findViewById<ImageView>(R.id.voiceCardFeedTabBackground).setImageResource(backgroundRes)
    }

    fun setText(text: String?) {
        findViewById<TextView>(R.id.voiceCardFeedTabText).text = text
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        // This runs after setSelected changes the state, so callers only toggle selection and
        // never touch the children. INVISIBLE rather than GONE keeps the tab's size steady.
        if (isSelected) {
            findViewById<ImageView>(R.id.voiceCardFeedTabBackground).visibility = View.VISIBLE
            findViewById<TextView>(R.id.voiceCardFeedTabText).setTextColor(Color.BLACK)
        } else {
            findViewById<ImageView>(R.id.voiceCardFeedTabBackground).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.voiceCardFeedTabText).setTextColor(resources.getColor(R.color.soul_match_fort_color_999))
        }
    }
}
