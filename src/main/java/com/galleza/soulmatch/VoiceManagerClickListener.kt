/*
 * Drops rapid repeat taps, then starts DateVoiceManagerActivity from the fragment's host activity
 * in a main-thread coroutine handed with the view to createOwnerLifecycleJob.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VoiceManagerClickListener(
    private val fragment: DateUtilFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) {
            return
        }
        createOwnerLifecycleJob(job = GlobalScope.launch(Dispatchers.Main) {
            // requireActivity throws if the fragment has no activity by the time the coroutine
            // runs.
            DateVoiceManagerActivity.Builder(fragment.requireActivity()).start()
        }, view = v)
    }
}
