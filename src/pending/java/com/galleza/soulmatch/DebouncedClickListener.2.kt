package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

// Runs the action only when a click comes within interval ms of the last recorded click time.
class DebouncedClickListener : View.OnClickListener {

    internal var interval: Int = 0
    lateinit var action: (view: View) -> Unit
    /**
     * Must be initialized before the first click.
     */
    internal lateinit var lastClickTime: Ref.LongRef

    override fun onClick(view: View) {
        val now = System.currentTimeMillis()
        // With interval 500 and last time 1000, a click at 1300 runs the action; one at 1600 only
        // records.
        if (now - lastClickTime.element < interval) {
            val job = GlobalScope.launch(context = Dispatchers.Main) {
                action.invoke(view)
            }
            createViewLifecycleJob(job, view)
        } else {
            // Clicks that run the action leave this time unchanged.
            lastClickTime.element = System.currentTimeMillis()
        }
    }
}
