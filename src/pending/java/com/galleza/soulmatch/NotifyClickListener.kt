/*
 * Handles a click, unless it is flagged as a double click, by clearing the home view model's post
 * count and then opening the timeline notification screen, both on the main thread.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NotifyClickListener(private val fragment: TimelineFragment) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (view != null && ImageUtil.isDoubleClick(view)) {
            return
        }

        GlobalScope.launch(Dispatchers.Main) {
            fragment.homeViewModelOf().clearPostNum()
            TimelineNotifyActivity.Builder(view!!.context).start()
        }.createOwnerLifecycleJob(view!!)
    }

}
