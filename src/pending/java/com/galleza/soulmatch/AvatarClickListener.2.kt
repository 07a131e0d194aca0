package com.galleza.soulmatch

import android.view.View
import com.galleza.soulmatch.IMMessageListActivity.ActivityLauncher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Rapid repeat taps are dropped, so a single tap opens only one message list for the timeline
 * owner.
 */
class AvatarClickListener(
    private val holder: UserTimelineFragment.TimelineAdapter.ItemViewHolder
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            ActivityLauncher(v.context, holder.ownerUid).start()
        }.createOwnerLifecycleJob(v)
    }
}
