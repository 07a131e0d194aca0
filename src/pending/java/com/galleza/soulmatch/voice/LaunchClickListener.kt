/*
 * Starts recording on click: a main-dispatcher coroutine animates the avatar, starts the script
 * background and then calls startRecord, and the job is handed with the view to
 * createOwnerLifecycleJob.
 */
package com.galleza.soulmatch.voice

import android.view.View
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.custom.HomeBigAvatarView
import com.galleza.soulmatch.voice.widget.ScriptBackgroundView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LaunchClickListener(
        private val activity: VoiceCardCreateActivity
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) {
            return
        }

        val job = GlobalScope.launch(Dispatchers.Main) {
            // The unchecked cast requires voice_avatar in the activity's layout to be a
            // HomeBigAvatarView.
            val avatar = activity.findViewById<View>(R.id.voice_avatar) as HomeBigAvatarView
            avatar.startAvatarAnimation()

            activity.findViewById<ScriptBackgroundView>(R.id.script_background).start()
            activity.startRecord()
        }

        createOwnerLifecycleJob(job, v)
    }
}
