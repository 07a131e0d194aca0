/*
 * Passes a click on one image of a multi-image post to the adapter's onItemClick, using the
 * position fixed when the listener was built, and skips clicks flagged as double clicks.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PostClickListener(
    private val adapter: TimelineFragment.TimelineAdapter.MultiImageAdapter,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (view != null && ImageUtil.isDoubleClick(view)) {
            return
        }

        GlobalScope.launch(Dispatchers.Main) {
            adapter.onItemClick.invoke(position)
        }.createOwnerLifecycleJob(view!!)
    }

}
