package com.galleza.soulmatch

/**
 * Writes the call's room events (mute, connected, hangup, close, heartbeat) to the app log, with
 * the room, slot and link version they belong to and whether the room's message receiver
 * ([PortReceiver]) was listening.
 */
object LinkRoomReporter {

    fun reportMute(receiver: PortReceiver, liveId: String, duration: Long, muted: Boolean) {
        report(receiver, "mute", liveId, -1, duration, "muted = $muted")
    }

    fun reportConnected(receiver: PortReceiver, liveId: String, slot: Int, duration: Long) {
        report(receiver, "connected", liveId, slot, duration)
    }

    fun reportHangup(receiver: PortReceiver, liveId: String, duration: Long) {
        report(receiver, "hangup", liveId, -1, duration)
    }

    fun reportClose(receiver: PortReceiver, liveId: String, duration: Long) {
        report(receiver, "close", liveId, -1, duration)
    }

    fun reportHeartbeat(receiver: PortReceiver, liveId: String, slot: Int, duration: Long) {
        report(receiver, "heartbeat", liveId, slot, duration)
    }

    private fun report(receiver: PortReceiver, event: String, liveId: String, slot: Int, duration: Long, extra: String = "") {
        AppLog.infoDefault("LinkRoomReporter.$event: live = $liveId, slot = $slot, version = $duration, listening = ${receiver.captureError != null} $extra")
    }
}
