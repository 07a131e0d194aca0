/*
 * Mutable event object tagged with key live_stream_push and the Quality log type. Every property
 * is a String that starts empty, so numbers such as bitrate or timestamp must be turned into text
 * before they are assigned.
 */
package com.galleza.soulmatch.link.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.inke.base.track.LogType

@TrackEvent(key = "live_stream_push", enabled = false, keyOption = true, logType = LogType.Quality)
class SDKLogTrack : ProguardKeep {
    var live_id: String = ""
    var timestamp: String = ""
    var bitrate: String = ""
    var encoder: String = ""
    var connect: String = ""
    var stream_type: String = ""
    var server_ip: String = ""
    var domain: String = ""
    var resolution: String = ""
    var fps: String = ""
    var delaytime: String = ""
    var capturefps: String = ""
    /**
     * Spelled expos_ here, while SDKLogEntity uses exposure_.
     */
    var expos_value: String = ""
    var expos_point: String = ""
    var pk_fighting: String = ""
    var pk_status: String = ""
    var custom: String = ""
}
