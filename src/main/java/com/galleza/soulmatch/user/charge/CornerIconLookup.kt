/*
 * Finds the corner_icon Fresco SimpleDraweeView inside the given item view again on every
 * invocation of this function.
 */
package com.galleza.soulmatch.user.charge

import android.view.View

import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.soulmatch.R

internal class CornerIconLookup(private val item: View) : () -> SimpleDraweeView {
    override fun invoke(): SimpleDraweeView {
        return item.findViewById(R.id.corner_icon)
    }
}
