/*
 * Makes a message view holder. A positive type inflates the outgoing layout and any other type the
 * incoming one; the holder class is then built by reflection and asked to build its content.
 */
package com.galleza.soulmatch

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galleza.soulmatch.view_holder.IMMessageViewHolder

class MessageViewHolderFactory(private val type: Int, private val holder: Class<out IMMessageViewHolder>) {

    fun createViewHolder(parent: ViewGroup): IMMessageViewHolder {
        val contentRes = if (type > 0) R.layout.message_list_outgoing else R.layout.message_list_incoming
        val root = LayoutInflater.from(parent.context).inflate(contentRes, parent, false)
        // The holder class must declare a public constructor taking a single View, or
        // getConstructor throws.
        val ctor = holder.getConstructor(View::class.java)
        ctor.isAccessible = true
        return ctor.newInstance(root).apply {
            buildContent(content)
        }
    }
}
