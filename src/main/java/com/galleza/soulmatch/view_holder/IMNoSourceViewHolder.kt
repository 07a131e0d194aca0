/*
 * Hides the avatar, error and status views once at construction for every message item built on
 * this class.
 */
package com.galleza.soulmatch.view_holder

import android.view.View
import android.widget.TextView

import com.galleza.soulmatch.R

abstract class IMNoSourceViewHolder(itemView: View) : IMMessageViewHolder(itemView) {
    init {
        // The ?. call leaves layouts without message_item_financial untouched.
        itemView.findViewById<TextView>(R.id.message_item_financial)?.apply {
            visibility = View.GONE
        }
        avatar.visibility = View.GONE
        error.visibility = View.GONE
        status.visibility = View.GONE
    }
}
