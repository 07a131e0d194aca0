package com.galleza.soulmatch;

import com.wellara.conn.core.uint.UInt16;

/**
 * Command codes compared against packet commands. MessageEncryptHandler skips encoding for LOGIN_RES,
 * ROOM_JOIN and PUSH, so changing those values changes which packets go out without encoding.
 */
public final class ConnCommands {
    public static final UInt16 CMD_LOGIN_RES = UInt16.of(16387);
    public static final UInt16 CMD_LOGOUT = UInt16.of(16388);
    public static final UInt16 CMD_LOGIN_REQ = UInt16.of(16386);
    public static final UInt16 CMD_CHAT_SEND = UInt16.of(20483);
    public static final UInt16 CMD_CHAT_RECV = UInt16.of(20484);
    public static final UInt16 CMD_PING = UInt16.of(21);
    public static final UInt16 CMD_ROOM_JOIN = UInt16.of(19460);
    public static final UInt16 CMD_PUSH = UInt16.of(16416);
    public static final UInt16 CMD_SECURE_KEY = UInt16.of(45058);
    public static final UInt16 CMD_HEARTBEAT_REQ = UInt16.of(16389);
    public static final UInt16 CMD_4006 = UInt16.of(16390);
    public static final UInt16 CMD_4007 = UInt16.of(16391);
}
