/*
 * Handles a tap on a nearby item's chat control. It drops rapid repeat taps, opens the message
 * list for bean.id on the main thread, and then reports the action from an IO coroutine. The
 * launched job is passed, with the clicked view, to createOwnerLifecycleJob.
 */
package com.galleza.soulmatch.discover

import android.view.View
import com.galleza.soulmatch.BehaviorReporter
import com.galleza.soulmatch.IMMessageListActivity
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.model.UserRecommendBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ItemChatClickListener(
    private val message: DiscoverNearByFragment.DiscoverViewHolder,
    private val bean: UserRecommendBean
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ImageUtil.isDoubleClick(view)) return

        createOwnerLifecycleJob(GlobalScope.launch(Dispatchers.Main) {
            IMMessageListActivity.ActivityLauncher(view.context, bean.id).start()

            // Reporting starts only after start() returns. Any exception it throws is swallowed,
            // so a failed report does not reach the screen launch. The adapter position is read
            // when the report runs, not when the tap happened.
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    BehaviorReporter.subscribe(
                            "discNear",
                            message.userId.toString(),
                            message.adapterPosition,
                            token = message.token,
                            expr = message.expr
                    )
                } catch (ignore: Exception) {
                }
                GlobalScope.launch(Dispatchers.Main) {
                }
            }
        }, view)
    }
}
