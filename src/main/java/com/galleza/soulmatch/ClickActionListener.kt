/*
 * Runs a click action in a coroutine on the main dispatcher, skipping clicks that ImageUtil
 * reports as double, and ties that job to the clicked view.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ClickActionListener(@JvmField val action: (view: View) -> Unit) : View.OnClickListener {

    override fun onClick(view: View) {
        if (ImageUtil.isDoubleClick(view)) return
        val job = GlobalScope.launch(context = Dispatchers.Main) {
            action.invoke(view)
        }
        createViewLifecycleJob(job, view)
    }
}
