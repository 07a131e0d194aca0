/*
 * Builds a frame that, on construction, adds four heart images as children, all at the default
 * position since no layout parameters or offsets are set.
 */
package com.galleza.soulmatch.link.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.galleza.soulmatch.R

class LinkingRenewalAnimationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    companion object

    /**
     * Keeps the heart views in the order they were added.
     */
    private val heartViews = mutableListOf<View>()

    init {
        repeat(4) {
            val imageView = ImageView(context)
            imageView.setImageResource(R.drawable.linking_renewal_heart)
            heartViews.add(imageView)
            addView(imageView)
        }
    }
}
