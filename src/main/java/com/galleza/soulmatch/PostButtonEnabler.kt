/*
 * Applies a fixed enabled flag, chosen at construction, to any TextView it is invoked with.
 */
package com.galleza.soulmatch

import android.widget.TextView

internal class PostButtonEnabler(private val enabled: Boolean) : (TextView) -> Unit {

    override fun invoke(view: TextView) {
        view.isEnabled = enabled
    }
}
