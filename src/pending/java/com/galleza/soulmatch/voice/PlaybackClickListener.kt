/*
 * On click, stops the script background view and shows the activity's select dialog, dropping
 * double clicks and running both steps in a main-thread coroutine.
 */
package com.galleza.soulmatch.voice

import android.view.View
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.voice.widget.ScriptBackgroundView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PlaybackClickListener(
	private val activity: VoiceCardCreateActivity
): View.OnClickListener {
	
	override fun onClick(view: View) {
		if (ImageUtil.isDoubleClick(view)) return
		val job = GlobalScope.launch(Dispatchers.Main) {
			activity.findViewById<ScriptBackgroundView>(R.id.script_background).stop()
			// The isShowing check keeps a second tap from calling show on a dialog that's already
			// open.
			if (!VoiceCardCreateActivity.selectDialogOf(activity).isShowing) VoiceCardCreateActivity.selectDialogOf(activity).show()
		}
		createOwnerLifecycleJob(job, view)
	}
}
