/*
 * Makes a stretch of text open a route link when tapped, while keeping the look of the text around
 * it.
 */
package com.galleza.soulmatch

import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.galleza.soulmatch.util.DefaultRouteActionBean

class LinkClickSpan(private val builder: SpannableStringBuilder, val bean: DefaultRouteActionBean) :
    ClickableSpan() {
    override fun onClick(widget: View) {
        // With no activity on top of the stack the tap is ignored; otherwise bean.links opens from
        // that activity.
        ActivityStack.topActivity()?.let {
            RouterComponent.openLink(
                it,
                bean.links,
                false
            )
        }
    }

    // Leaves the text's own style instead of the default link styling
    override fun updateDrawState(ds: TextPaint) {
    }
}
