/*
 * Handles a click on a nearby user by first starting a relation query for that user, then sending
 * reports on an IO coroutine. It always sends a chat click track, and only when code is 0 it also
 * sends a subscribe report with the holder's id, adapter position, token and expr. Any exception
 * from either report is caught and dropped.
 */
package com.galleza.soulmatch.discover

import com.galleza.soulmatch.BehaviorReporter
import com.galleza.soulmatch.UserRepository
import com.galleza.soulmatch.sendTrack
import com.galleza.soulmatch.model.UserRecommendBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 点击条目的操作
 */
internal class UserClickHandler (private val holder: DiscoverNearByFragment.DiscoverViewHolder, private val user: UserRecommendBean ): ((android.view.View, Int) -> Unit) {

    override fun invoke(v: android.view.View, code: Int) {
        UserRepository.getInstance().queryRelationAsync(user.id)
        // GlobalScope keeps the reports running after the view or fragment is gone.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                DiscoverItemChatClickTrack(user.id.toString(), 1).sendTrack()
                if (code == 0) {
                    BehaviorReporter.subscribe("discNear", holder.userId.toString(), holder.adapterPosition, token = holder.token, expr = holder.expr)
                }
            } catch (e: Exception) {
            }
            GlobalScope.launch(Dispatchers.Main) {
            }
        }
    }

}
