package com.galleza.soulmatch.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.galleza.soulmatch.link.model.FreeCallBean

/**
 * The bubble over the chat screen's call button that tells of a free call: the server's text for
 * it, or its name when the text is blank.
 */
class IMFreeCallTipsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    fun bind(data: FreeCallBean) {
        text = data.content.ifBlank { data.name }
    }
}
