/*
 * Reacts to a background change by replaying the current script with its voice and reporting the
 * change, doing nothing when no script data is present or getBackground(true) returns null.
 */
package com.galleza.soulmatch.voice

import com.galleza.soulmatch.TrackReporter
import com.galleza.soulmatch.voice.track.BackgroundChangeTrack

class BackgroundChangeCoroutine(
	private val activity: VoiceCardCreateActivity
) {

	fun invokeSuspend() {
		VoiceCardCreateActivity.scriptViewModelOf(activity).data.value?.let { script ->
			if (script.getBackground(true) != null) {
				VoiceCardCreateActivity.playVoiceOf(activity, VoiceCardCreateActivity.recordViewModelOf(activity).path(), script.local ?: script.accompany)
				VoiceCardCreateActivity.playWithScriptOf(activity, script, true, false)
				val scriptId = script.id
				// A missing background is reported as id 0.
				val bgId = script.getBackground(false)?.id ?: 0
				TrackReporter.sendTrack(BackgroundChangeTrack(scriptId = scriptId.toString(), backgroundId = bgId.toString()))
			}
		}
	}
}
