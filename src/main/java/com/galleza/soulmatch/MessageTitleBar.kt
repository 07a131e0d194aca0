/*
 * A title bar view that inflates bar_message_list into itself. The first two constructors chain to
 * the third, which applies the title, left icon and right text from the MessageTitleBar attributes
 * and sets the background color. Each setter looks up its child view by id on every call and
 * replaces that view's text, image or click listener.
 */
package com.galleza.soulmatch

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.galleza.soulmatch.GlobalContext

class MessageTitleBar : ConstraintLayout {

    constructor(context: Context): this(context, null)

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        // Passing this as the root attaches the layout's views as children, so the setters'
        // findViewById calls find them; this has to happen before the attribute block calls those
        // setters.
        LayoutInflater.from(context).inflate(R.layout.bar_message_list, this)
        // styleable indices: 2 = title, 0 = left icon, 1 = right text
        context.obtainStyledAttributes(attrs, R.styleable.MessageTitleBar, defStyleAttr, 0)?.let {
            setTitle(it.getString(2) ?: "")
            setLeftRes(it.getResourceId(0, 0))
            // setRightText always makes the right button visible, so a bar built from XML shows it
            // even without that attribute, with empty text.
            setRightText(it.getString(1) ?: "")
            it.recycle()
        }

        setBackgroundColor(GlobalContext.getResources2().getColor(R.color.deeper_background))
    }

    fun setTitle(s: String) {
        findViewById<TextView>(R.id.bar_title).text = s
    }

    /**
     * Sets the icon first and then the listener; each call replaces the listener set earlier.
     */
    fun setLeft(@DrawableRes resId: Int, clickevnet: (View) -> Unit) {
        setLeftRes(resId)
        setLeftClick(clickevnet)
    }

    fun setRightText(s: CharSequence?) {
        findViewById<TextView>(R.id.bar_right_btn).let {
            it.visibility = View.VISIBLE
            it.text = s
        }
    }

    fun setRightClick(clickevnet: (View) -> Unit) {
        findViewById<TextView>(R.id.bar_right_btn).setOnClickListener(clickevnet)
    }

    fun setLeftRes(@DrawableRes resId: Int) {
        findViewById<ImageView>(R.id.bar_left_btn).setImageResource(resId)
    }

    fun setLeftClick(clickevnet: (View) -> Unit) {
        findViewById<ImageView>(R.id.bar_left_btn).setOnClickListener(clickevnet)
    }

}
