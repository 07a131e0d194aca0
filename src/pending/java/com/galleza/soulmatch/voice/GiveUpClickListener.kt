/*
 * Routes a click to the activity's confirmGiveUp on the main dispatcher.
 */
package com.galleza.soulmatch.voice

import android.view.View
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.createOwnerLifecycleJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GiveUpClickListener(
        private val activity: VoiceCardCreateActivity
) : View.OnClickListener {

    /**
     * Clicks that isDoubleClick flags are dropped before any job starts.
     */
    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) {
            return
        }

        // GlobalScope ties the coroutine to no lifecycle, so the job is passed with the view to
        // createOwnerLifecycleJob below.
        val job = GlobalScope.launch(Dispatchers.Main) {
            activity.confirmGiveUp()
        }

        createOwnerLifecycleJob(job, v)
    }
}
