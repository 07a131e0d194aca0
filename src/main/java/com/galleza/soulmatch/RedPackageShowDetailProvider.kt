package com.galleza.soulmatch

/**
 * A screen that opens the detail of the red packet sent as message msgId (the "redpacketdetail"
 * links of the group chat's tips, GroupChatRouteAction).
 */
interface RedPackageShowDetailProvider {
    fun onTick(msgId: Long)
}
