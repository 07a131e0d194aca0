/*
 * Supplies the extras Bundle of the wrapped activity's current intent on each call. It throws
 * IllegalStateException through error() when the intent is null or has no extras.
 */
package com.galleza.soulmatch

import android.app.Activity
import android.os.Bundle

class IntentExtrasProvider(private val activity: Activity) : () -> Bundle {
    override fun invoke(): Bundle {
        val intent = activity.intent

        if (intent != null) {
            val extras = intent.extras
            if (extras == null) {
                error("Activity ${activity.toString()} has null extras in ${intent.toString()}")
            } else {
                return extras
            }
        }

        error("Activity ${activity.toString()} has a null Intent")
    }
}
