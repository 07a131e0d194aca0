/*
 * Changes the script on click: after filtering double clicks, a main-thread coroutine stops voice
 * and background playback, calls script() on the script view model and reports the change.
 */
package com.galleza.soulmatch.voice

import android.view.View
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.TrackReporter
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.voice.track.ScriptChangeTrack
import com.galleza.soulmatch.voice.widget.ScriptBackgroundView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ScriptChangeClickListener(
	private val activity: VoiceCardCreateActivity
) : View.OnClickListener {
	
	override fun onClick(view: View) {
		if (ImageUtil.isDoubleClick(view)) return
		val job = GlobalScope.launch(Dispatchers.Main) {
			activity.stopVoice()
			activity.findViewById<ScriptBackgroundView>(R.id.script_background).stop()
			VoiceCardCreateActivity.scriptViewModelOf(activity).script()
			// Id and background are read after script() so the track carries whatever the view
			// model holds after that call; a missing background is reported as 0.
			val scriptId = VoiceCardCreateActivity.scriptViewModelOf(activity).id()
			val bgId = VoiceCardCreateActivity.scriptViewModelOf(activity).background()?.id ?: 0
			TrackReporter.sendTrack(ScriptChangeTrack(scriptId = scriptId.toString(), backgroundId = bgId.toString()))
		}
		createOwnerLifecycleJob(job, view)
	}
}
