/*
 * Finds the discount_value TextView inside the given item view again on every invocation.
 */
package com.galleza.soulmatch.user.charge

import android.view.View
import android.widget.TextView
import com.galleza.soulmatch.R

internal class DiscountValueLookup(private val itemView: View) : () -> TextView {
    override fun invoke(): TextView {
        return itemView.findViewById(R.id.discount_value)
    }
}
