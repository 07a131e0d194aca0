package com.galleza.soulmatch

import com.wellara.conn.core.uint.UInt16

/**
 * Commands of the messages that the app's senders put on the long connection.
 */
object MessageCmd {
    /**
     * A client message for the server's bus (LifecycleService.CMD_CHAT_SEND).
     */
    @JvmField
    val COMMON: UInt16 = LifecycleService.CMD_CHAT_SEND

    /**
     * Joining a room (LifecycleService.CMD_ROOM_JOIN).
     */
    @JvmField
    val ENTER_ROOM: UInt16 = LifecycleService.CMD_ROOM_JOIN
}
