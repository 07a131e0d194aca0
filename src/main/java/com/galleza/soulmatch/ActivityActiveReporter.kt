/*
 * Callback that passes a weakly held activity to JLData.REPORTER.active when both the reference
 * and the activity still exist.
 */
package com.galleza.soulmatch

import android.app.Activity

import com.galveno.jldata.JLData

import java.lang.ref.WeakReference

internal object ActivityActiveReporter : (WeakReference<Activity?>?) -> Unit {
    override fun invoke(reference: WeakReference<Activity?>?) {
        reference?.get()?.let(JLData.REPORTER::active)
    }
}
