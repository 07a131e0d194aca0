/*
 * Sends one match heartbeat: builds the c.match.heartbeat event for the sequence number, adds the
 * logged-in user id, then sends it over the channel.
 */
package com.galleza.soulmatch

object MatchHeartBeatAction : (PortSender, Long) -> Unit {

    override fun invoke(channel: PortSender, seq: Long) {
        channel.buildEventJson("c.match.heartbeat", seq)
            .apply {
                put("userid", UserManager.ins().loginUid)
            }
            .let { channel.sendWith(data = it, event = "c.match.heartbeat") }
    }
}
