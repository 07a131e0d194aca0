/*
 * Finds the charge_profit TextView inside the given item view again on every invocation.
 */
package com.galleza.soulmatch.user.charge

import android.view.View
import android.widget.TextView
import com.galleza.soulmatch.R

internal class ChargeProfitLookup(private val itemView: View) : () -> TextView {
    override fun invoke(): TextView {
        return itemView.findViewById(R.id.charge_profit)
    }
}
