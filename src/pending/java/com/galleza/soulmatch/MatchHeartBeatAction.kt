package com.galleza.soulmatch

/**
 * Each call builds one heartbeat frame tagged with seq and the login uid, then sends it on the
 * given channel.
 */
object MatchHeartBeatAction : (LinkClient.Channel, Long) -> Unit {

    override fun invoke(channel: LinkClient.Channel, seq: Long) {
        channel.buildMessage("c.match.heartbeat", seq)
            .apply {
                put("userid", UserManager.ins().loginUid)
            }
            .let { PendingRequest.create(Opcode.HEARTBEAT, it).encode() }
            .run(channel::send)
    }
}
