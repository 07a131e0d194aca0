/*
 * Handles avatar taps in one of two modes fixed at construction: for a timeline item it starts
 * IMMessageListActivity's launcher for the item's owner, and for a profile fragment it forwards
 * the tap to the fragment's own profile avatar view. Either way, a tap that
 * ImageUtil.isDoubleClick flags is skipped, the work runs in a main-dispatcher coroutine, and that
 * job goes to createOwnerLifecycleJob with the tapped view.
 */
package com.galleza.soulmatch

import android.view.View
import com.galleza.soulmatch.IMMessageListActivity.ActivityLauncher
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Only the two public constructors can build instances, so exactly one of fragment and holder is
 * non-null; onClick relies on this when it treats a null holder as the fragment case.
 */
class AvatarClickListener private constructor(
    private val fragment: UserInfoFragment?,
    private val holder: UserTimelineFragment.TimelineAdapter.ItemViewHolder?
) : View.OnClickListener {

    constructor(fragment: UserInfoFragment) : this(fragment, null)

    /**
     * On a post of the profile's timeline: rapid repeat taps are dropped, so a single tap opens
     * only one message list for the timeline owner.
     */
    constructor(holder: UserTimelineFragment.TimelineAdapter.ItemViewHolder) : this(null, holder)

    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) return
        if (holder != null) {
            GlobalScope.launch(Dispatchers.Main) {
                ActivityLauncher(v.context, holder.ownerUid).start()
            }.createOwnerLifecycleJob(v)
            return
        }
        val job = GlobalScope.launch(Dispatchers.Main) {
            // The forward happens only while the tapped view is partly transparent; at alpha 1.0
            // the tap does nothing.
            if (v.alpha < 1.0f) {
                this@AvatarClickListener.fragment!!.requireView().findViewById<SafetySimpleDraweeView>(R.id.userProfileAvatar).performClick()
            }
        }
        job.createOwnerLifecycleJob(v)
    }
}
