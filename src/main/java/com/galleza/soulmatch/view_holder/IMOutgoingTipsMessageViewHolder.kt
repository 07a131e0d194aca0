/*
 * Shows an outgoing tips entry using the text holder's layout, but hides the bubble, status and
 * avatar and adds 5 dp line spacing to the error view.
 */
package com.galleza.soulmatch.view_holder

import android.view.View
import android.widget.FrameLayout
import com.galleza.soulmatch.dpToPx

class IMOutgoingTipsMessageViewHolder(itemView: View) : IMOutgoingTextMessageViewHolder(itemView) {

    override fun buildContent(content: FrameLayout) {
        super.buildContent(content)
        content.visibility = View.GONE
        status.visibility = View.GONE
        avatar.visibility = View.GONE
        error.setLineSpacing(5.0f.dpToPx(), 1.0f)
    }
}
