package com.galleza.soulmatch.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.galleza.soulmatch.R
import android.support.constraint.ConstraintLayout

/**
 * Inflates its layout into itself and fills the title and subtitle from styled attributes once,
 * during init. The setters can replace either text later.
 */
class MessageListEmptyView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.message_list_emptyview, this)

        // A missing attribute becomes an empty string; the array is recycled after both reads.
        context.obtainStyledAttributes(
                attrs,
                R.styleable.MessageListEmptyView,
                defStyleAttr,
                0
        )?.let {
            // attribute indices within R.styleable.MessageListEmptyView
            setTitle(it.getString(1) ?: "")
            setSubTitle(it.getString(0) ?: "")
            it.recycle()
        }
    }


    /**
     * Looks the TextView up on every call, relying on the inflated layout containing this id.
     */
    fun setTitle(title: String?) {
        findViewById<TextView>(R.id.message_list_empty_title)
                .text = title
    }

    fun setSubTitle(subTitle: String?) {
        findViewById<TextView>(R.id.message_list_empty_sub_title)
                .text = subTitle
    }


}
