package com.galleza.soulmatch

/**
 * The welcome link of a group chat's tips (GroupChatRouteAction): opens the room its liveid names
 * from the screen on top.
 */
object WelcomeNavigator {
    fun open(params: Map<String, Any?>) {
        val liveId = (params["liveid"] as? Long)?.toInt() ?: return
        ActivityStack.instance.currentActivity?.let { GroupChatActivity.open(it, liveId) }
    }
}
