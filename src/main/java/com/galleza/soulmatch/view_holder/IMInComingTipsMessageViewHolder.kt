/*
 * Reuses the incoming text row but hides the bubble, financial, status, avatar and unread views,
 * and keeps the error text at its existing visibility with extra line spacing.
 */
package com.galleza.soulmatch.view_holder

import android.view.View
import android.widget.FrameLayout
import com.galleza.soulmatch.dpToPx

class IMInComingTipsMessageViewHolder(itemView: View):
    IMIncomingTextMessageViewHolder(itemView) {

    override fun buildContent(content: FrameLayout) {
        super.buildContent(content)
        content.visibility = View.GONE
        financial.visibility = View.GONE
        status.visibility = View.GONE
        avatar.visibility = View.GONE
        unread.visibility = View.GONE
        // The 5 dp is converted to pixels and added between lines, and the multiplier of 1.0 keeps
        // the normal line height.
        error.setLineSpacing(5.0f.dpToPx(), 1.0f)
    }
}
