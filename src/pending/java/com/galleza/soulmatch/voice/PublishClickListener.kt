/*
 * Handles the publish tap on the voice card screen. A main-dispatcher coroutine stops the voice
 * and both animations, publishes the card, then reports the script and background ids. The
 * launched job is passed with the clicked view to createOwnerLifecycleJob.
 */
package com.galleza.soulmatch.voice

import android.view.View
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.TrackReporter
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.custom.HomeBigAvatarView
import com.galleza.soulmatch.voice.track.PublishClickTrack
import com.galleza.soulmatch.voice.widget.ScriptBackgroundView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PublishClickListener(
        private val activity: VoiceCardCreateActivity
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) {
            return
        }

        val job = GlobalScope.launch(Dispatchers.Main) {
            // 停止录制, 停止动画
            activity.stopVoice()
            activity.findViewById<ScriptBackgroundView>(R.id.script_background).stop()
            // The cast throws if the view with this id is missing or is not a HomeBigAvatarView.
            val avatar = activity.findViewById<View>(R.id.voice_avatar) as HomeBigAvatarView
            avatar.stopAvatarAnimation()
            // Publishing runs only after the voice and both animations are stopped, and before the
            // report is sent.
            activity.publishVoiceCard()
            val id = activity.viewModel.id()
            // When no background is selected, 0 is reported.
            val background = activity.viewModel.background()?.id ?: 0
            // Both ids are reported as strings, for example script 12 with no background gives
            // "12" and "0".
            TrackReporter.report(PublishClickTrack(scriptId = id.toString(), backgroundId = background.toString()))
        }

        createOwnerLifecycleJob(job, v)
    }
}
