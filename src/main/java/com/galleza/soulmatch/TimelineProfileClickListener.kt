/*
 * Handles taps on a timeline item's profile by skipping taps that ImageUtil.isDoubleClick flags,
 * then opening the post owner's UserInfoActivity from a coroutine on the main dispatcher.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TimelineProfileClickListener(
    private val holder: UserTimelineFragment.TimelineAdapter.ItemViewHolder
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            openProfile(holder, v)
        }.createOwnerLifecycleJob(v)
    }
}

/**
 * Opens the profile page of the post's owner.
 */
fun openProfile(holder: UserTimelineFragment.TimelineAdapter.ItemViewHolder, view: View) {
    // Reads holder.ownerUid when the tap is handled, so it uses the holder's owner at that moment.
    UserInfoActivity.Builder(view.context, holder.ownerUid).start()
}
