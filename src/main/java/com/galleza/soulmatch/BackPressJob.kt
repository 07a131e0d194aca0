/*
 * Forwards a view click to the owning activity's back-press handling.
 */
package com.galleza.soulmatch

import android.view.View

class BackPressJob(private val activity: TimelinePostActivity) {
    fun run(view: View) {
        activity.onBackPressed()
    }
}
