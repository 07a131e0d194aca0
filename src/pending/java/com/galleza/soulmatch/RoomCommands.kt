/*
 * Sends commands to a live room over a RoomConnection.Session. Each call builds a message with
 * newMessage from a type tag and a sequence number the caller supplies; no counter is kept here.
 * It then puts liveid and the logged-in uid into the message and sends it. enterRoom and leaveRoom
 * send through sendWith with a MessageCmd, while the other three use send with only the type.
 */
package com.galleza.soulmatch

object RoomCommands {

    @JvmStatic
    fun enterRoom(ctx: RoomConnection.Session, liveId: String, seq: Long) {
        val body = ctx.newMessage("c.jr", seq)
        body.put("liveid", liveId)
        body.put("userid", UserManager.getInstance().loginUid)
        ctx.sendWith(MessageCmd.enterRoom, body, "c.jr")
    }

    @JvmStatic
    fun sendHeartbeat(ctx: RoomConnection.Session, liveId: String, slot: Int, seq: Long) {
        val body = ctx.newMessage("c.lka", seq)
        body.put("liveid", liveId)
        body.put("userid", UserManager.getInstance().loginUid)
        body.put("slot", slot)
        ctx.send(body = body, type = "c.lka")
    }

    @JvmStatic
    fun setMute(ctx: RoomConnection.Session, liveId: String, seq: Long, mute: Boolean) {
        val body = ctx.newMessage("c.mt", seq)
        body.put("liveid", liveId)
        body.put("userid", UserManager.getInstance().loginUid)
        // The mute flag is sent as 1 or 0. op_uid is also the logged-in uid, so userid and op_uid
        // are the same value.
        body.put("mute", if (mute) 1 else 0)
        body.put("op_uid", UserManager.getInstance().loginUid)
        ctx.send(body = body, type = "c.mt")
    }

    @JvmStatic
    fun leaveSeat(ctx: RoomConnection.Session, liveId: String, slot: Int, seq: Long) {
        val body = ctx.newMessage("c.hem", seq)
        body.put("liveid", liveId)
        body.put("userid", UserManager.getInstance().loginUid)
        // This message uses the key slt for the seat index, not the slot key that sendHeartbeat
        // uses, and to is again the logged-in uid.
        body.put("slt", slot)
        body.put("to", UserManager.getInstance().loginUid)
        ctx.send(body = body, type = "c.hem")
    }

    @JvmStatic
    fun leaveRoom(ctx: RoomConnection.Session, liveId: String, seq: Long) {
        // The session is unsubscribed before the leave message is built and sent.
        ctx.unsubscribe()
        val body = ctx.newMessage("c.lr", seq)
        body.put("liveid", liveId)
        body.put("userid", UserManager.getInstance().loginUid)
        ctx.sendWith(MessageCmd.leaveRoom, body, "c.lr")
    }
}
