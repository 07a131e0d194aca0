/*
 * Handles a tap on one image grid cell by dropping repeated taps, then telling the adapter on the
 * main thread which position was tapped.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ImageGridItemClickListener(
    private val adapter: UserTimelineFragment.TimelineAdapter.ImageGridAdapter,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        // ImageUtil.isDoubleClick judges from the view alone, and a rejected tap starts no
        // coroutine.
        if (ImageUtil.isDoubleClick(view)) {
            return
        }
        val job = GlobalScope.launch(Dispatchers.Main) {
            adapter.onItemClick(position)
        }
        job.createOwnerLifecycleJob(view)
    }
}
