/*
 * Forwards a click to the activity's like_icon view through performClick in a main-dispatcher
 * coroutine, skipping clicks that ImageUtil.isDoubleClick flags and passing the job and view to
 * createOwnerLifecycleJob.
 */
package com.galleza.soulmatch

import android.view.View
import android.widget.ImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LikeIconClickListener(private val activity: TimelinePostActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ImageUtil.isDoubleClick(view)) return
        createOwnerLifecycleJob(GlobalScope.launch(Dispatchers.Main) {
            activity.findViewById<ImageView>(R.id.like_icon).performClick()
        }, view)
    }
}
