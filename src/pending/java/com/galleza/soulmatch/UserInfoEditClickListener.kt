package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Runs the owner's pending action on the main thread while the clicked view is still attached.
 */
internal class UserInfoEditClickListener(
    private val owner: UserInfoEditFragment.MessageHandler,
    private val clickedView: View
) : View.OnClickListener {

	override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) {
            return
        }
		val job = GlobalScope.launch(Dispatchers.Main) {
			// Checked when the coroutine runs, not at click time, because the view may detach
			// before the main dispatcher gets to it.
			if (!clickedView.isAttachedToWindow) {
				return@launch
			}
			owner.pendingAction()?.invoke()
		}
		// ties the job to the clicked view
		createOwnerLifecycleJob(job, v)
	}
}
