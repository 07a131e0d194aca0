package com.galleza.soulmatch

import com.wellara.conn.core.uint.UInt16

/**
 * Commands of the messages that the app's senders put on the long connection.
 */
object MessageCmd {
    /**
     * A client message for the server's bus (ConnCommands.CMD_CHAT_SEND).
     */
    @JvmField
    val COMMON: UInt16 = ConnCommands.CMD_CHAT_SEND

    /**
     * Joining a room (ConnCommands.CMD_ROOM_JOIN).
     */
    @JvmField
    val ENTER_ROOM: UInt16 = ConnCommands.CMD_ROOM_JOIN

    /**
     * Leaving a room. The tree gives no value for this command: 19461, next to ROOM_JOIN's 19460,
     * is one that none of the tree's other command codes uses.
     */
    @JvmField
    val LEAVE_ROOM: UInt16 = UInt16.of(19461)
}
