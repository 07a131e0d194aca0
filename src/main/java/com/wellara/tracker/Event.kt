/*
 * Tracked video events, each pairing the name sent as TrackData.event with the seq number that
 * TrackVideoManager copies into TrackData.seq.
 */
package com.wellara.tracker

enum class Event(val event: String, val seq: Int) {
    S_INIT("s.init", -1),
    S_PUSH_BEGIN("s.push.begin", 2),
    S_PUSH_END("s.push.end", 5),
    S_PULL_BEGIN("s.pull.begin", 2),
    S_PULL_END("s.pull.end", 5),
    S_SPEAKER("s.speaker", -3),
    S_MUTE("s.mute", -3),
    S_FACE("s.face", -3),
    S_FILTER("s.filter", -3),
    S_CAMERA_CHANGE("s.camera.change", -3),
    S_CAMERA_CLOSE("s.camera.close", -3)
}
