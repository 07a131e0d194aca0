/*
 * Immutable stream statistics record; every field defaults to an empty string or zero, so callers
 * may name only the values they have.
 */
package com.galleza.soulmatch.link.track

import com.quavatro.ingkee.base.utils.ProguardKeep

class SDKLogEntity(
    val streamid: String = "",
    val stream_type: String = "",
    val server_ip: String = "",
    val timestamp: Int = 0,
    val bitrate: Int = 0,
    val encoder: Int = 0,
    val connect: Int = 0,
    val resolution: String = "",
    val domain: String = "",
    val fps: String = "",
    val delaytime: String = "",
    val capturefps: String = "",
    val exposure_value: Int = 0,
    val exposure_point: String = "",
    val custom: String = ""
) : ProguardKeep
