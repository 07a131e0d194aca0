/*
 * A title bar that inflates its own layout of a title, a left image button and a right text
 * button, and fills them from XML attributes when it is built. Each setter looks up its child by
 * id on every call, so callers may also change title, icon, text and click handlers later. Click
 * handlers are wrapped in ClickActionListener and marked with enableAccessibilityClick.
 */
package com.galleza.soulmatch.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible

import com.galleza.soulmatch.ClickActionListener
import com.galleza.soulmatch.R
import com.galleza.soulmatch.GlobalContext
import com.galleza.soulmatch.enableAccessibilityClick

class MessageTitleBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // Inflation has to come first, because the setters below look up children that only exist
        // once the layout is attached to this view.
        LayoutInflater.from(context).inflate(R.layout.bar_message_list, this)
        context.obtainStyledAttributes(attrs, R.styleable.MessageTitleBar, defStyleAttr, 0)?.apply {
            // A missing attribute gives an empty string or resource id 0. setRightText therefore
            // still makes the right button visible, with empty text.
            setTitle(getString(R.styleable.MessageTitleBar_mls_title).orEmpty())
            setLeftRes(getResourceId(R.styleable.MessageTitleBar_mess_bar_left, 0))
            setRightText(getString(R.styleable.MessageTitleBar_message_bar_btn_text).orEmpty())
            recycle()
        }

        // This runs after the superclass constructor, so it replaces any background set in XML.
        setBackgroundColor(GlobalContext.getAppContext().getColor(R.color.base_background))
    }

    fun setTitle(s: String) {
        findViewById<TextView>(R.id.bar_title).text = s
    }

    fun setLeft(@DrawableRes resId: Int, clickEvent: (View) -> Unit) {
        setLeftRes(resId)
        setLeftClick(clickEvent)
    }

    /**
     * Each call forces the button visible, and a null value shows it with no text.
     */
    fun setRightText(s: CharSequence?) {
        findViewById<TextView>(R.id.bar_right_btn).apply {
            isVisible = true
            text = s
        }
    }

    /**
     * setOnClickListener replaces the earlier listener, so only the last handler given stays
     * active.
     */
    fun setRightClick(clickEvent: (View) -> Unit) {
        findViewById<TextView>(R.id.bar_right_btn).apply {
            enableAccessibilityClick()
            setOnClickListener(ClickActionListener(clickEvent))
        }
    }

    fun setLeftRes(@DrawableRes resId: Int) {
        findViewById<ImageView>(R.id.bar_left_btn).apply {
            setImageResource(resId)
        }
    }

    fun setLeftClick(clickEvent: (View) -> Unit) {
        findViewById<ImageView>(R.id.bar_left_btn).apply {
            enableAccessibilityClick()
            setOnClickListener(ClickActionListener(clickEvent))
        }
    }

}
