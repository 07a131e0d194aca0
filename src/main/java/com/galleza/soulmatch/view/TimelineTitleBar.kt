/*
 * Builds a title bar by inflating a layout into this ConstraintLayout and exposing setters for its
 * title text, left image button and right text button. The views are looked up by id on each call
 * rather than cached, so any setter may be called at any time after construction. XML attributes
 * are applied once in init through the same public setters that code uses later.
 */
package com.galleza.soulmatch.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.galleza.soulmatch.ClickActionListener
import com.galleza.soulmatch.R
import com.galleza.soulmatch.enableAccessibilityClick

class TimelineTitleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.bar_message_list, this)

        // Missing attributes fall back to an empty title, a left resource id of 0 and empty right
        // text; recycle releases the TypedArray after the values are read.
        context.obtainStyledAttributes(attrs, R.styleable.TimelineTitleBar, defStyleAttr, 0)?.apply {
            setTitle(getString(R.styleable.TimelineTitleBar_tlt_title) ?: "")
            setLeftRes(getResourceId(R.styleable.TimelineTitleBar_tlt_left, 0))
            // Because this always runs, the right button is made visible even when no right text
            // attribute is given.
            setRightText(getString(R.styleable.TimelineTitleBar_tlt_right_text) ?: "")
            recycle()
        }
        setBackgroundColor(resources.getColor(R.color.base_background))
    }

    fun setTitle(s:String){
        findViewById<TextView>(R.id.bar_title).apply {
            text = s
        }
    }

    fun setLeft(resId: Int,clickEvent:(View)->Unit){
        setLeftRes(resId)
        setLeftClick(clickEvent)
    }

    /**
     * Every call forces the button visible, including for null or empty text.
     */
    fun setRightText(s: CharSequence?){
        findViewById<TextView>(R.id.bar_right_btn).apply {
            visibility = View.VISIBLE
            text = s
        }
    }

    /**
     * Runs the caller's block with the right button as receiver, for changes the other setters
     * don't cover.
     */
    fun setRightView(block:TextView.()->Unit){
        findViewById<TextView>(R.id.bar_right_btn).block()
    }

    /**
     * Turns on accessibility click support first, then wraps the lambda in ClickActionListener as
     * the button's click listener.
     */
    fun setRightClick(clickEvent:(View)->Unit){
        findViewById<TextView>(R.id.bar_right_btn).apply {
            enableAccessibilityClick()
            ClickActionListener(clickEvent).apply {
                setOnClickListener(this)
            }
        }
    }

    fun setLeftRes(leftRes: Int) {
        findViewById<ImageView>(R.id.bar_left_btn).apply {
            setImageResource(leftRes)
        }
    }

    fun setLeftClick(clickEvent:(View)->Unit){
        findViewById<ImageView>(R.id.bar_left_btn).apply {
            enableAccessibilityClick()
            ClickActionListener(clickEvent).apply {
                setOnClickListener(this)
            }
        }
    }
}
