/*
 * Wraps the parsed heartbeat HTTP result in a PortState subtype.
 */
package com.galleza.soulmatch.link.model

import com.quavatro.ingkee.network.http.response.HttpResult


class HttpHeartBeat(
    val data: HttpResult<HeartBeatBean>
):PortState()
