/*
 * Wraps an item view as a list holder with no added state.
 */
package com.galleza.soulmatch

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SimpleViewHolder(itemView: View) : RecyclerView.Default(itemView)
