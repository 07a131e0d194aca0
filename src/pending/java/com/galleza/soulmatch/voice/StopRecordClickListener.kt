/*
 * Stops recording on click: a main-dispatcher coroutine clears the LinkManager invite callback,
 * then calls stopRecording on the activity's recorder. The job is passed with the view to
 * createOwnerLifecycleJob.
 */
package com.galleza.soulmatch.voice

import android.view.View
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.LinkManager
import com.galleza.soulmatch.createOwnerLifecycleJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class StopRecordClickListener(
        private val activity: VoiceCardCreateActivity
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Clicks that isDoubleClick flags return before anything changes.
        if (ImageUtil.isDoubleClick(v)) {
            return
        }

        val job = GlobalScope.launch(Dispatchers.Main) {
            LinkManager.setReceiveInviteCallBack(null)
            activity.recorder.stopRecording()
        }

        createOwnerLifecycleJob(job, v)
    }
}
