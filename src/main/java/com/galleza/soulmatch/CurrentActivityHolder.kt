/*
 * Keeps the current activity weakly so it can still be collected; clearActivity only clears when
 * passed the held activity, sparing a newer one.
 */
package com.galleza.soulmatch

import android.app.Activity
import java.lang.ref.WeakReference

object CurrentActivityHolder {
    private var activityRef: WeakReference<Activity>? = null

    fun setActivity(context: Activity) {
        activityRef = WeakReference(context)
    }

    fun getActivity(): Activity? {
        return activityRef?.get()
    }

    fun clearActivity(context: Activity) {
        if (activityRef?.get() == context) {
            activityRef?.clear()
            activityRef = null
        }
    }

}
