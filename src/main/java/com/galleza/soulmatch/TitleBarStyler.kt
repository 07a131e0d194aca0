/*
 * Styles a title bar TextView as the post button and routes its clicks, through
 * TitleBarClickListener, to the dialog's postTimeline.
 */
package com.galleza.soulmatch

import android.view.Gravity
import android.widget.TextView

internal class TitleBarStyler(val dialog: TimelinePostDialog) : (TextView) -> Unit {

    override fun invoke(view: TextView) {
        view.setTextColor(view.resources.getColor(R.color.inke_color_white))
        view.setBackgroundResource(R.drawable.selector_post_btn_bg)
        view.setPadding(18.dpToPxInt, 4.dpToPxInt, 18.dpToPxInt, 4.dpToPxInt)
        view.gravity = Gravity.CENTER
        view.enableAccessibilityClick()
        // The listener reaches the dialog through this styler's dialog field.
        view.setOnClickListener(TitleBarClickListener(this))
    }
}
