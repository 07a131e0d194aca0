package com.galleza.soulmatch;

import com.wellara.conn.core.uint.UInt16;

/**
 * Commands of a room subscription on the long connection (see RoomSubscription). Subscribing is the
 * room join, whose binary body (SubscribeParams) goes out unencrypted. The tree does not give the
 * unsubscribe command; 19461 (0x4C05, next to the join) clashes with no other command of the tree.
 */
public final class CommandCodes {
    public static final UInt16 SUBSCRIBE = ConnCommands.CMD_ROOM_JOIN;
    public static final UInt16 UNSUBSCRIBE = UInt16.of(19461);

    private CommandCodes() {
    }
}
