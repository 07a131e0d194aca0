/*
 * Handles the back control: repeated clicks are dropped, then a main-thread coroutine acts on the
 * navigator's displayed page.
 */
package com.galleza.soulmatch.voice

import android.view.View
import android.widget.LinearLayout
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.voice.widget.ListenableViewFlipper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BackNavigationClickListener(
	private val activity: VoiceCardCreateActivity
) : View.OnClickListener {
	
	override fun onClick(view: View) {
		if (ImageUtil.isDoubleClick(view)) return
		val job = GlobalScope.launch(Dispatchers.Main) {
			activity.findViewById<ListenableViewFlipper>(R.id.voice_navigator).run {
				// Page 0 closes the activity and page 2 is routed through the voice_back_record
				// view's own click handler; any other page does nothing.
				when (displayedChild) {
					0 -> activity.finish()
					2 -> activity.findViewById<LinearLayout>(R.id.voice_back_record).performClick()
				}
			}
		}
		createOwnerLifecycleJob(job, view)
	}
}
