/*
 * Opens the volume dialog on click, skipping clicks judged double and calling show on the main
 * thread only when the dialog isn't already showing, so one tap never stacks a second show.
 */
package com.galleza.soulmatch.voice

import android.view.View
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.voice.widget.AdjustVolumeDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AdjustVolumeClickListener(
	private val dialog: AdjustVolumeDialog
) : View.OnClickListener {

	override fun onClick(view: View) {
		if (ImageUtil.isDoubleClick(view)) return
		val job = GlobalScope.launch(Dispatchers.Main) {
			if (!dialog.isShowing) dialog.show()
		}
		createOwnerLifecycleJob(job, view)
	}
}
