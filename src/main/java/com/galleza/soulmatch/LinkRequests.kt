package com.galleza.soulmatch

import com.wellara.conn.core.uint.UInt16

/**
 * The video call's room messages over the long connection ([PortSender]): each is the event's
 * JSON with the room, the caller's uid, the slot where it has one, and the request's sequence as
 * the version. The event names follow the group chat's room events ("c.cg.lr", "c.cg.lka"); the
 * tree names none for the call room.
 */
object LinkRequests {

    fun sendHangup(requester: PortSender, live: String, seq: Long) {
        send(requester, MessageCmd.COMMON, "c.video.call.hangup", live, -1, seq)
    }

    fun sendHeartbeat(requester: PortSender, live: String, slot: Int, seq: Long) {
        send(requester, MessageCmd.COMMON, "c.lka", live, slot, seq)
    }

    fun sendEndCall(requester: PortSender, live: String, slot: Int, seq: Long) {
        send(requester, MessageCmd.COMMON, "c.video.call.end", live, slot, seq)
    }

    fun leaveRoom(requester: PortSender, live: String, seq: Long) {
        send(requester, MessageCmd.LEAVE_ROOM, "c.lr", live, -1, seq)
    }

    private fun send(requester: PortSender, cmd: UInt16, event: String, live: String, slot: Int, seq: Long) {
        val data = requester.buildEventJson(event, seq)
        data.put("liveid", live)
        data.put("userid", UserManager.ins().loginUid)
        if (slot >= 0) data.put("slot", slot)
        requester.sendWith(cmd, data, event)
    }
}
