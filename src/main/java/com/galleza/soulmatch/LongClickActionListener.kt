/*
 * Runs a long-click action in a main-dispatcher coroutine bound to the view, and always reports
 * the event as consumed.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LongClickActionListener : View.OnLongClickListener {

    /**
     * Must be assigned before the first long click.
     */
    lateinit var action: (view: View) -> Unit

    override fun onLongClick(view: View): Boolean {
        val job = GlobalScope.launch(context = Dispatchers.Main) {
            action.invoke(view)
        }
        createViewLifecycleJob(job, view)
        return true
    }
}
