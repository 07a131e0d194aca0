/*
 * An open RecyclerView view holder that adds nothing to its base, for subclasses to extend.
 */
package com.galleza.soulmatch

import android.view.View

open class BaseViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
}
