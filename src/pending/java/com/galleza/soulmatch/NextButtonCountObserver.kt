/*
 * Updates the next button's enabled state and text from each observed count.
 */
package com.galleza.soulmatch

import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer

internal class NextButtonCountObserver(
    private val layout: FrameLayout
) : Observer<Int> {
    override fun onChanged(t: Int) {
        val enabled = t > 0
        layout.findViewById<TextView>(R.id.mediaPickNext).isEnabled = enabled
        // A count of 3 appends (3) to the label, while zero or below shows the label alone.
        layout.findViewById<TextView>(R.id.mediaPickNext).text = "${resString(R.string.media_pick_next)}${if (!enabled) "" else "($t)"}"
    }
}
