/*
 * Passes each non-null audit state to the activity's auto-pass view and drops null values.
 */
package com.galleza.soulmatch.family.apply

import androidx.lifecycle.Observer

internal class AuditStateObserver(private val setup: AutoPassSetup) : Observer<Int> {
    override fun onChanged(state: Int?) {
        state?.let {
            setup.activity.updateAutoPassView(state)
        }
    }
}
