/*
 * Turns each click, unless ImageUtil.isDoubleClick flags it, into a sendGiftWithAnim coroutine on
 * the main thread, and hands the launched job and the view to createOwnerLifecycleJob.
 */
package com.galleza.soulmatch

import android.view.View

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TeaseClickListener(
		private val teaseValue: Int,
		private val teaseFlag: Boolean,
		private val teaseIndex: Int,
		private val action: (View, Int) -> Unit
) : View.OnClickListener {
	override fun onClick(v: View) {
		if (ImageUtil.isDoubleClick(v)) return
		GlobalScope.launch(Dispatchers.Main) {
			sendGiftWithAnim(v, teaseValue, teaseFlag, teaseIndex, action)
		}.createOwnerLifecycleJob(v)
	}
}
