/*
 * List footer that inflates its layout into itself and exposes one text line. Both shorter
 * constructors chain to the three-argument one, so messageText is bound before setText can run.
 */
package com.galleza.soulmatch.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView
import com.galleza.soulmatch.R

class CommonListFooterView : RelativeLayout {

    private val messageText: TextView

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(
        context: Context?,
        attributeSet: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attributeSet, defStyleAttr) {

        inflate(context, R.layout.footer_common_list, this)

        messageText = findViewById(R.id.footer_common_list_text)
    }

    /**
     * A null value leaves the footer text empty.
     */
    fun setText(text: String?) {
        messageText.text = text
    }
}
